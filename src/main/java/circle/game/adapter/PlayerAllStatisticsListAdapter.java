/*
 * Feeds a list widget from a list of player statistics. Each row, either recycled or newly
 * inflated, is filled with the player's rank, flag image, name, points, wins and losses. Rows are
 * looked up by position in the held list, so they follow its current order and size.
 */
package circle.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.pojo.PlayerStatistics;
import circle.game.utils.Country;

import java.util.ArrayList;

/**
 * One row per player: rank, flag, name, points, win and lose.
 */
public class PlayerAllStatisticsListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PlayerStatistics> list;

    public PlayerAllStatisticsListAdapter(Context context, ArrayList<PlayerStatistics> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the order of the list rather than the
        // player.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is simply refilled. A new one is inflated against parent for its layout
        // params but not attached, since the list view adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_player_statistics, parent, false);
        }
        PlayerStatistics player = list.get(position);
        ((TextView) convertView.findViewById(R.id.txt_row_rank)).setText(player.getRank());
        ((ImageView) convertView.findViewById(R.id.iv_row_flag)).setImageResource(Country.getFlagID(player.getCountryCode()));
        ((TextView) convertView.findViewById(R.id.txt_row_name)).setText(player.getName());
        ((TextView) convertView.findViewById(R.id.txt_row_points)).setText(player.getPoints());
        ((TextView) convertView.findViewById(R.id.txt_row_win)).setText(player.getWin());
        ((TextView) convertView.findViewById(R.id.txt_row_lose)).setText(player.getLose());
        return convertView;
    }
}
