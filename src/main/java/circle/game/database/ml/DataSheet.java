/*
 * Holds two fixed lookup tables that turn digit-string keys into two-letter codes: one is keyed by
 * five-digit strings, the other by four-digit strings or hyphenated pairs. Both maps are static,
 * so every instance reads and writes the same pair, and they are only filled when the constructor
 * runs. Because every accessor is an instance method, no lookup can happen before that first
 * construction. Callers translate forward with the key-based getters and backward, from a code to
 * an operation key, with a linear reverse search. The same code text, such as "aa", appears in
 * both tables, so a code only has meaning relative to the table it came from.
 */
package circle.game.database.ml;

import java.util.HashMap;
import java.util.Map;

public class DataSheet {

    /**
     * Table from five-digit keys to two-letter codes. It is static, so all instances share it, and
     * each constructor call puts the same entries into it again.
     */
    private static final HashMap<String, String> datas = new HashMap<String, String>();
    /**
     * Table from four-digit or hyphenated keys to two-letter codes, shared the same way as datas.
     * It is the only map that getNormalOperation searches.
     */
    private static final HashMap<String, String> actions = new HashMap<String, String>();

    /**
     * Returns the live shared map rather than a copy, so an entry put or removed through it
     * changes what getMLValues returns for every DataSheet instance.
     */
    public HashMap<String, String> getDatas()
    {
        return datas;
    }

    /**
     * Plain HashMap lookup: getMLValues("11111") yields "aa". Any key the constructor did not
     * insert, including one with extra spaces or a different length, yields null rather than an
     * empty string.
     */
    public String getMLValues(String key)
    {
        return datas.get(key);
    }

    /**
     * Lookup in the operation table. Hyphenated keys must be passed with the hyphen, so "0004-02"
     * gives "fw" while "000402" gives null.
     */
    public String getMLOperation(String key)
    {
        return actions.get(key);
    }

    /**
     * Exposes the live operation map, the same object that getNormalOperation iterates, so edits
     * made through it also affect later reverse lookups.
     */
    public HashMap<String, String> getOperations()
    {
        return actions;
    }

    /**
     * Reverse lookup from a code to its operation key by scanning every entry, so its cost grows
     * with the table and no inverse index is kept. Trace: "aa" matches the entry "0002", which is
     * returned; "lk" exists only in datas, so it returns "". Passing null throws
     * NullPointerException because value is the receiver of equals.
     */
    public String getNormalOperation(String value)
    {
        for (Map.Entry<String, String> entry : actions.entrySet())
        {
            // If two keys ever carried the same code, the key returned would depend on HashMap
            // iteration order, which is unspecified.
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }

        // An empty string, not null, signals that no operation has this code, so callers should
        // test with isEmpty rather than against null.
        return "";
    }
    /**
     * Populates both static tables. Codes are handed out in insertion order as a two-letter
     * counter (aa…az, ba…), and the counter restarts at aa for the actions table. The first block
     * takes keys 11111 to 11333 whose last three digits each run from 1 to 3, giving 27 keys coded
     * aa to ba. Because the keys repeat on every construction, extra instances only overwrite
     * entries with equal values and leave both map sizes unchanged.
     */
    public DataSheet()
    {
        //start with aa
        datas.put("11111", "aa");
        datas.put("11112", "ab");
        datas.put("11113", "ac");
        datas.put("11121", "ad");
        datas.put("11122", "ae");
        datas.put("11123", "af");
        datas.put("11131", "ag");
        datas.put("11132", "ah");
        datas.put("11133", "ai");
        datas.put("11211", "aj");
        datas.put("11212", "ak");
        datas.put("11213", "al");
        datas.put("11221", "am");
        datas.put("11222", "an");
        datas.put("11223", "ao");
        datas.put("11231", "ap");
        datas.put("11232", "aq");
        datas.put("11233", "ar");
        datas.put("11311", "as");
        datas.put("11312", "at");
        datas.put("11313", "au");
        datas.put("11321", "av");
        datas.put("11322", "aw");
        datas.put("11323", "ax");
        datas.put("11331", "ay");
        datas.put("11332", "az");
        datas.put("11333", "ba");

        // Keys beginning "12", with the last three digits again each 1 to 3 in ascending order: 27
        // keys that continue the code counter from bb to cb.
        datas.put("12111", "bb");
        datas.put("12112", "bc");
        datas.put("12113", "bd");
        datas.put("12121", "be");
        datas.put("12122", "bf");
        datas.put("12123", "bg");
        datas.put("12131", "bh");
        datas.put("12132", "bi");
        datas.put("12133", "bj");
        datas.put("12211", "bk");
        datas.put("12212", "bl");
        datas.put("12213", "bm");
        datas.put("12221", "bn");
        datas.put("12222", "bo");
        datas.put("12223", "bp");
        datas.put("12231", "bq");
        datas.put("12232", "br");
        datas.put("12233", "bs");
        datas.put("12311", "bt");
        datas.put("12312", "bu");
        datas.put("12313", "bv");
        datas.put("12321", "bw");
        datas.put("12322", "bx");
        datas.put("12323", "by");
        datas.put("12331", "bz");
        datas.put("12332", "ca");
        datas.put("12333", "cb");


        // Keys beginning "13" follow the same 27-key pattern and are coded cc to dc.
        datas.put("13111", "cc");
        datas.put("13112", "cd");
        datas.put("13113", "ce");
        datas.put("13121", "cf");
        datas.put("13122", "cg");
        datas.put("13123", "ch");
        datas.put("13131", "ci");
        datas.put("13132", "cj");
        datas.put("13133", "ck");
        datas.put("13211", "cl");
        datas.put("13212", "cm");
        datas.put("13213", "cn");
        datas.put("13221", "co");
        datas.put("13222", "cp");
        datas.put("13223", "cq");
        datas.put("13231", "cr");
        datas.put("13232", "cs");
        datas.put("13233", "ct");
        datas.put("13311", "cu");
        datas.put("13312", "cv");
        datas.put("13313", "cw");
        datas.put("13321", "cx");
        datas.put("13322", "cy");
        datas.put("13323", "cz");
        datas.put("13331", "da");
        datas.put("13332", "db");
        datas.put("13333", "dc");


        // Nine keys of the form "14", a digit 1–3, "4", a digit 1–3, coded dd to dl. Unlike the
        // blocks above, the fourth digit is fixed at 4.
        datas.put("14141", "dd");
        datas.put("14142", "de");
        datas.put("14143", "df");
        datas.put("14241", "dg");
        datas.put("14242", "dh");
        datas.put("14243", "di");
        datas.put("14341", "dj");
        datas.put("14342", "dk");
        datas.put("14343", "dl");



        // The layout repeats with leading digit 2: three 27-key blocks ("21", "22", "23") followed
        // by a nine-key "24" block, together coded dm through gx. This block of keys beginning
        // "21" is coded dm to em.
        datas.put("21111", "dm");
        datas.put("21112", "dn");
        datas.put("21113", "do");
        datas.put("21121", "dp");
        datas.put("21122", "dq");
        datas.put("21123", "dr");
        datas.put("21131", "ds");
        datas.put("21132", "dt");
        datas.put("21133", "du");
        datas.put("21211", "dv");
        datas.put("21212", "dw");
        datas.put("21213", "dx");
        datas.put("21221", "dy");
        datas.put("21222", "dz");
        datas.put("21223", "ea");
        datas.put("21231", "eb");
        datas.put("21232", "ec");
        datas.put("21233", "ed");
        datas.put("21311", "ee");
        datas.put("21312", "ef");
        datas.put("21313", "eg");
        datas.put("21321", "eh");
        datas.put("21322", "ei");
        datas.put("21323", "ej");
        datas.put("21331", "ek");
        datas.put("21332", "el");
        datas.put("21333", "em");

        // 27 keys beginning "22", coded en to fn.
        datas.put("22111", "en");
        datas.put("22112", "eo");
        datas.put("22113", "ep");
        datas.put("22121", "eq");
        datas.put("22122", "er");
        datas.put("22123", "es");
        datas.put("22131", "et");
        datas.put("22132", "eu");
        datas.put("22133", "ev");
        datas.put("22211", "ew");
        datas.put("22212", "ex");
        datas.put("22213", "ey");
        datas.put("22221", "ez");
        datas.put("22222", "fa");
        datas.put("22223", "fb");
        datas.put("22231", "fc");
        datas.put("22232", "fd");
        datas.put("22233", "fe");
        datas.put("22311", "ff");
        datas.put("22312", "fg");
        datas.put("22313", "fh");
        datas.put("22321", "fi");
        datas.put("22322", "fj");
        datas.put("22323", "fk");
        datas.put("22331", "fl");
        datas.put("22332", "fm");
        datas.put("22333", "fn");


        // 27 keys beginning "23", coded fo to go.
        datas.put("23111", "fo");
        datas.put("23112", "fp");
        datas.put("23113", "fq");
        datas.put("23121", "fr");
        datas.put("23122", "fs");
        datas.put("23123", "ft");
        datas.put("23131", "fu");
        datas.put("23132", "fv");
        datas.put("23133", "fw");
        datas.put("23211", "fx");
        datas.put("23212", "fy");
        datas.put("23213", "fz");
        datas.put("23221", "ga");
        datas.put("23222", "gb");
        datas.put("23223", "gc");
        datas.put("23231", "gd");
        datas.put("23232", "ge");
        datas.put("23233", "gf");
        datas.put("23311", "gg");
        datas.put("23312", "gh");
        datas.put("23313", "gi");
        datas.put("23321", "gj");
        datas.put("23322", "gk");
        datas.put("23323", "gl");
        datas.put("23331", "gm");
        datas.put("23332", "gn");
        datas.put("23333", "go");


        // Nine "24" keys with the same fixed fourth digit 4 as the "14" block, coded gp to gx.
        datas.put("24141", "gp");
        datas.put("24142", "gq");
        datas.put("24143", "gr");
        datas.put("24241", "gs");
        datas.put("24242", "gt");
        datas.put("24243", "gu");
        datas.put("24341", "gv");
        datas.put("24342", "gw");
        datas.put("24343", "gx");



        // Leading digit 3 repeats the layout once more: "31", "32" and "33" blocks of 27 keys
        // each, coded gy to ka, then nine "34" keys. This block of keys beginning "31" is coded gy
        // to hy.
        datas.put("31111", "gy");
        datas.put("31112", "gz");
        datas.put("31113", "ha");
        datas.put("31121", "hb");
        datas.put("31122", "hc");
        datas.put("31123", "hd");
        datas.put("31131", "he");
        datas.put("31132", "hf");
        datas.put("31133", "hg");
        datas.put("31211", "hh");
        datas.put("31212", "hi");
        datas.put("31213", "hj");
        datas.put("31221", "hk");
        datas.put("31222", "hl");
        datas.put("31223", "hm");
        datas.put("31231", "hn");
        datas.put("31232", "ho");
        datas.put("31233", "hp");
        datas.put("31311", "hq");
        datas.put("31312", "hr");
        datas.put("31313", "hs");
        datas.put("31321", "ht");
        datas.put("31322", "hu");
        datas.put("31323", "hv");
        datas.put("31331", "hw");
        datas.put("31332", "hx");
        datas.put("31333", "hy");

        // 27 keys beginning "32", coded hz to iz.
        datas.put("32111", "hz");
        datas.put("32112", "ia");
        datas.put("32113", "ib");
        datas.put("32121", "ic");
        datas.put("32122", "id");
        datas.put("32123", "ie");
        datas.put("32131", "if");
        datas.put("32132", "ig");
        datas.put("32133", "ih");
        datas.put("32211", "ii");
        datas.put("32212", "ij");
        datas.put("32213", "ik");
        datas.put("32221", "il");
        datas.put("32222", "im");
        datas.put("32223", "in");
        datas.put("32231", "io");
        datas.put("32232", "ip");
        datas.put("32233", "iq");
        datas.put("32311", "ir");
        datas.put("32312", "is");
        datas.put("32313", "it");
        datas.put("32321", "iu");
        datas.put("32322", "iv");
        datas.put("32323", "iw");
        datas.put("32331", "ix");
        datas.put("32332", "iy");
        datas.put("32333", "iz");


        // 27 keys beginning "33", coded ja to ka.
        datas.put("33111", "ja");
        datas.put("33112", "jb");
        datas.put("33113", "jc");
        datas.put("33121", "jd");
        datas.put("33122", "je");
        datas.put("33123", "jf");
        datas.put("33131", "jg");
        datas.put("33132", "jh");
        datas.put("33133", "ji");
        datas.put("33211", "jj");
        datas.put("33212", "jk");
        datas.put("33213", "jl");
        datas.put("33221", "jm");
        datas.put("33222", "jn");
        datas.put("33223", "jo");
        datas.put("33231", "jp");
        datas.put("33232", "jq");
        datas.put("33233", "jr");
        datas.put("33311", "js");
        datas.put("33312", "jt");
        datas.put("33313", "ju");
        datas.put("33321", "jv");
        datas.put("33322", "jw");
        datas.put("33323", "jx");
        datas.put("33331", "jy");
        datas.put("33332", "jz");
        datas.put("33333", "ka");


        // Nine "34" keys, coded kb to kj.
        datas.put("34141", "kb");
        datas.put("34142", "kc");
        datas.put("34143", "kd");
        datas.put("34241", "ke");
        datas.put("34242", "kf");
        datas.put("34243", "kg");
        datas.put("34341", "kh");
        datas.put("34342", "ki");
        datas.put("34343", "kj");



        // The last datas block has a different shape: a leading 4, three middle digits each 1–3,
        // and a fixed trailing 4, giving 27 keys coded kk to lk. No key starts with "44", so
        // getMLValues("44444") returns null.
        datas.put("41114", "kk");
        datas.put("41124", "kl");
        datas.put("41134", "km");
        datas.put("41214", "kn");
        datas.put("41224", "ko");
        datas.put("41234", "kp");
        datas.put("41314", "kq");
        datas.put("41324", "kr");
        datas.put("41334", "ks");
        datas.put("42114", "kt");
        datas.put("42124", "ku");
        datas.put("42134", "kv");
        datas.put("42214", "kw");
        datas.put("42224", "kx");
        datas.put("42234", "ky");
        datas.put("42314", "kz");
        datas.put("42324", "la");
        datas.put("42334", "lb");
        datas.put("43114", "lc");
        datas.put("43124", "ld");
        datas.put("43134", "le");
        datas.put("43214", "lf");
        datas.put("43224", "lg");
        datas.put("43234", "lh");
        datas.put("43314", "li");
        datas.put("43324", "lj");
        datas.put("43334", "lk");


        // The actions table starts here with its own counter at aa, using four-digit keys that
        // begin with 0, 1 or 2, in ascending order, coded aa to bk. The keys are sparse ("0001"
        // and "0003" are absent, for example), so getMLOperation returns null for most four-digit
        // strings.
        actions.put("0002","aa");
        actions.put("0011","ab");
        actions.put("0200","ac");
        actions.put("0204","ad");
        actions.put("0212","ae");
        actions.put("0402","af");
        actions.put("0413","ag");
        actions.put("1100","ah");
        actions.put("1112","ai");
        actions.put("1122","aj");
        actions.put("1202","ak");
        actions.put("1211","al");
        actions.put("1213","am");
        actions.put("1222","an");
        actions.put("1304","ao");
        actions.put("1312","ap");
        actions.put("1322","aq");
        actions.put("2021","ar");
        actions.put("2030","as");
        actions.put("2031","at");
        actions.put("2120","au");
        actions.put("2122","av");
        actions.put("2131","aw");
        actions.put("2211","ax");
        actions.put("2212","ay");
        actions.put("2213","az");
        actions.put("2221","ba");
        actions.put("2223","bb");
        actions.put("2231","bc");
        actions.put("2232","bd");
        actions.put("2233","be");
        actions.put("2322","bf");
        actions.put("2324","bg");
        actions.put("2333","bh");
        actions.put("2423","bi");
        actions.put("2433","bj");
        actions.put("2434","bk");



        // Four-digit keys beginning with 3, ascending, coded bl to ck.
        actions.put("3020","bl");
        actions.put("3031","bm");
        actions.put("3040","bn");
        actions.put("3120","bo");
        actions.put("3121","bp");
        actions.put("3122","bq");
        actions.put("3130","br");
        actions.put("3132","bs");
        actions.put("3140","bt");
        actions.put("3141","bu");
        actions.put("3142","bv");
        actions.put("3222","bw");
        actions.put("3231","bx");
        actions.put("3233","by");
        actions.put("3242","bz");
        actions.put("3322","ca");
        actions.put("3323","cb");
        actions.put("3324","cc");
        actions.put("3332","cd");
        actions.put("3334","ce");
        actions.put("3342","cf");
        actions.put("3343","cg");
        actions.put("3344","ch");
        actions.put("3424","ci");
        actions.put("3433","cj");
        actions.put("3444","ck");



        // Four-digit keys beginning with 4, coded cl to dk.
        actions.put("4030","cl");
        actions.put("4031","cm");
        actions.put("4041","cn");
        actions.put("4050","co");
        actions.put("4051","cp");
        actions.put("4131","cq");
        actions.put("4140","cr");
        actions.put("4142","cs");
        actions.put("4151","ct");
        actions.put("4231","cu");
        actions.put("4232","cv");
        actions.put("4233","cw");
        actions.put("4241","cx");
        actions.put("4243","cy");
        actions.put("4251","cz");
        actions.put("4252","da");
        actions.put("4253","db");
        actions.put("4333","dc");
        actions.put("4342","dd");
        actions.put("4344","de");
        actions.put("4353","df");
        actions.put("4433","dg");
        actions.put("4434","dh");
        actions.put("4443","di");
        actions.put("4453","dj");
        actions.put("4454","dk");


        // Four-digit keys beginning with 5, coded dl to ek.
        actions.put("5040","dl");
        actions.put("5051","dm");
        actions.put("5060","dn");
        actions.put("5140","do");
        actions.put("5141","dp");
        actions.put("5142","dq");
        actions.put("5150","dr");
        actions.put("5152","ds");
        actions.put("5160","dt");
        actions.put("5161","du");
        actions.put("5162","dv");
        actions.put("5242","dw");
        actions.put("5251","dx");
        actions.put("5253","dy");
        actions.put("5262","dz");
        actions.put("5342","ea");
        actions.put("5343","eb");
        actions.put("5344","ec");
        actions.put("5352","ed");
        actions.put("5354","ee");
        actions.put("5362","ef");
        actions.put("5363","eg");
        actions.put("5364","eh");
        actions.put("5444","ei");
        actions.put("5453","ej");
        actions.put("5464","ek");


        // Four-digit keys beginning with 6, coded el to fe.
        actions.put("6050","el");
        actions.put("6051","em");
        actions.put("6061","en");
        actions.put("6151","eo");
        actions.put("6160","ep");
        actions.put("6162","eq");
        actions.put("6251","er");
        actions.put("6252","es");
        actions.put("6253","et");
        actions.put("6261","eu");
        actions.put("6263","ev");
        actions.put("6271","ew");
        actions.put("6272","ex");
        actions.put("6273","ey");
        actions.put("6353","ez");
        actions.put("6362","fa");
        actions.put("6364","fb");
        actions.put("6453","fc");
        actions.put("6454","fd");
        actions.put("6463","fe");


        // Four-digit keys beginning with 7, coded ff to fn.
        actions.put("7162","ff");
        actions.put("7172","fg");
        actions.put("7180","fh");
        actions.put("7262","fi");
        actions.put("7271","fj");
        actions.put("7273","fk");
        actions.put("7282","fl");
        actions.put("7362","fm");
        actions.put("7372","fn");


        // "7384" completes the keys beginning with 7 with code fo. Keys beginning with 8 then take
        // fp to fv, which ends the plain four-digit entries.
        actions.put("7384","fo");
        actions.put("8071","fp");
        actions.put("8082","fq");
        actions.put("8272","fr");
        actions.put("8280","fs");
        actions.put("8284","ft");
        actions.put("8473","fu");
        actions.put("8482","fv");


        // Operations with two-part keys
        actions.put("0004-02","fw");
        // Each two-part key is a four-digit string, a hyphen and a two-digit suffix, and the whole
        // string, hyphen included, is the map key. Their codes continue the counter after fv,
        // starting with "0004-02" as fw, so they do not repeat any code used by the plain
        // four-digit keys in this map.
        actions.put("0022-11","fx");
        actions.put("0222-12","fy");
        actions.put("0400-02","fz");
        actions.put("0422-13","ga");
        actions.put("1113-12","gb");
        actions.put("1133-22","gc");
        actions.put("1232-22","gd");
        actions.put("1311-12","ge");
        actions.put("1331-22","gf");
        actions.put("2022-21","gg");
        actions.put("2040-30","gh");
        actions.put("2042-31","gi");
        actions.put("2123-22","gj");
        actions.put("2141-31","gk");
        actions.put("2200-11","gl");
        actions.put("2202-12","gm");
        actions.put("2204-13","gn");
        actions.put("2220-21","go");
        actions.put("2224-23","gp");
        actions.put("2240-31","gq");
        actions.put("2242-32","gr");
        actions.put("2244-33","gs");
        actions.put("2321-22","gt");
        actions.put("2343-33","gu");
        actions.put("2422-23","gv");
        actions.put("2444-34","gw");
        // "2442-33" is inserted after "2444-34", so the keys here are not in ascending order, but
        // their codes (gw, gx) still follow insertion order.
        actions.put("2442-33","gx");


        // Two-part keys beginning with 3, coded gy to hn.
        actions.put("3032-31","gy");
        actions.put("3050-40","gz");

        actions.put("3113-22","ha");
        actions.put("3133-32","hb");
        actions.put("3151-41","hc");
        actions.put("3153-42","hd");
        actions.put("3212-22","he");
        actions.put("3230-31","hf");
        actions.put("3234-33","hg");
        actions.put("3252-42","hh");
        actions.put("3311-22","hi");
        actions.put("3331-32","hj");
        actions.put("3351-42","hk");
        actions.put("3353-43","hl");
        actions.put("3432-33","hm");
        actions.put("3454-44","hn");
        // Two-part keys beginning with 4, coded ho to il.
        actions.put("4020-30","ho");
        actions.put("4022-31","hp");
        actions.put("4042-41","hq");
        actions.put("4060-50","hr");
        actions.put("4062-51","hs");
        actions.put("4121-31","ht");
        actions.put("4143-42","hu");
        actions.put("4161-51","hv");
        actions.put("4220-31","hw");
        actions.put("4222-32","hx");
        actions.put("4224-33","hy");
        actions.put("4240-41","hz");
        actions.put("4244-43","ia");
        actions.put("4260-51","ib");
        actions.put("4262-52","ic");
        actions.put("4264-53","id");

        actions.put("4323-33","ie");

        actions.put("4341-42","if");

        actions.put("4363-53","ig");
        actions.put("4422-33","ih");


        actions.put("4424-34","ii");
        actions.put("4442-43","ij");
        actions.put("4462-53","ik");
        actions.put("4464-54","il");



        // Two-part keys beginning with 5, coded im to jb.
        actions.put("5030-40","im");
        actions.put("5052-51","in");
        actions.put("5131-41","io");
        actions.put("5133-42","ip");
        actions.put("5153-52","iq");
        actions.put("5173-62","ir");

        actions.put("5232-42","is");

        actions.put("5250-51","it");

        actions.put("5254-53","iu");

        actions.put("5272-62","iv");
        actions.put("5331-42","iw");
        actions.put("5333-43","ix");

        actions.put("5351-52","iy");
        actions.put("5371-62","iz");


        actions.put("5434-44","ja");
        actions.put("5452-53","jb");



        // Two-part keys beginning with 6, coded jc to jt. Here "6442-53" again follows "6444-54"
        // out of key order.
        actions.put("6040-50","jc");
        actions.put("6042-51","jd");


        actions.put("6062-61","je");
        actions.put("6141-51","jf");
        actions.put("6163-62","jg");
        actions.put("6240-51","jh");

        actions.put("6242-52","ji");
        actions.put("6244-53","jj");

        actions.put("6260-61","jk");
        actions.put("6264-63","jl");
        actions.put("6280-71","jm");
        actions.put("6282-72","jn");


        actions.put("6284-73","jo");


        actions.put("6343-53","jp");
        actions.put("6361-62","jq");

        actions.put("6444-54","jr");
        actions.put("6442-53","js");
        actions.put("6462-63","jt");

        // Two-part keys beginning with 7, coded ju to jy.
        actions.put("7153-62","ju");
        actions.put("7173-72","jv");
        actions.put("7252-62","jw");
        actions.put("7351-62","jx");
        actions.put("7371-72","jy");

        // Two-part keys beginning with 8 close the table, coded jz to kd. Since kd is the last
        // code in actions, getNormalOperation returns "" for any later code, such as "ke".
        actions.put("8062-71","jz");
        actions.put("8084-82","ka");


        actions.put("8262-72","kb");
        actions.put("8462-73","kc");
        actions.put("8480-82","kd");
    }
}
