/*
 * Holds one node of the beat tree that getMoreBeat builds: the step expression, its own ID, the ID
 * of the node it came from (-1 for a root), and the board after the step, with data and marked as
 * further per-node slots. Constructors without a parentID argument make roots, and those without
 * an ID leave it at 0.
 */
package circle.game.ai.single;

import java.util.ArrayList;
import java.util.List;

public class ListModel {
    private String expression;
    public String data="";
    /**
     * ROW and COLUMN size the default status array as 9x5.
     */
    private int ID, parentID,ROW=9,COLUMN=5;
    List items;
    /**
     * Defaults to a 9x5 board of zeros; constructors taking a board store the passed array
     * reference, so later writes to that array show up in the node.
     */
    public int [][] status=new int[ROW][COLUMN];
    private boolean marked;
    /**
     * Child node carrying a data string instead of a board.
     */
    public ListModel(String expression,String data,int ID,int parentID) {
        items=new ArrayList();
        this.expression = expression;
        this.ID=ID;
        this.parentID=parentID;
        marked=false;
        this.data=data;
    }
    /**
     * Root with only an expression; ID stays 0 and data stays "".
     */
    public ListModel(String expression) {
        items=new ArrayList();
        this.expression = expression;
        this.parentID=-1;
        marked=false;
    }
    public ListModel(String expression,String data,int ID) {
        items=new ArrayList();
        this.expression = expression;
        this.ID=ID;
        this.parentID=-1;
        marked=false;
        this.data=data;
    }
    public ListModel(String expression,int[][] status) {
        items=new ArrayList();
        this.expression = expression;
        this.parentID=-1;
        marked=false;
        this.status=status;
    }
    public ListModel(String expression,int[][] status,int ID) {
        items=new ArrayList();
        this.expression = expression;
        this.ID=ID;
        this.parentID=-1;
        marked=false;
        this.status=status;
    }
    /**
     * Form used for chained beats, linking the node to its parent's ID.
     */
    public ListModel(String expression, int [][] status,int ID,int parentID) {
        items=new ArrayList();
        this.expression = expression;
        this.ID=ID;
        this.parentID=parentID;
        marked=false;
        this.status=status;
    }
    /**
     * Node whose marked flag is set by the caller.
     */
    public ListModel(String expression, int parentID, boolean marked){
        items=new ArrayList();
        this.expression=expression;
        this.parentID=parentID;
        this.marked=marked;
    }
    public ListModel(String expression, int parentID) {
        items=new ArrayList();
        this.expression=expression;
        this.parentID=parentID;
        marked=false;
    }

    public String getData() {
        return data;
    }

    public String getExpression() {
        return expression;
    }

    public int getID() {
        return ID;
    }

    public int getParentID() {
        return parentID;
    }


    /**
     * Returns the stored array itself, so a caller that assigns it to Hard.status and then mutates
     * status changes this node's board.
     */
    public int[][] getStatus() {
        return status;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public void setStatus(int[][] status) {
        this.status = status;
    }
}
