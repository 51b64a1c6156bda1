/*
 * Answers lookups over a single table of countries stored as "code|name|dial" strings. Each query
 * walks the table from the top, splitting rows as it goes, so every lookup by code or name is a
 * linear scan that returns the first match. Row order fixes the index that countryNames and
 * countryPosition share, so a list shown from countryNames maps back by position. Flag lookup does
 * not use the table at all; it reflects on the generated drawable class.
 */
package circle.game.utils;

import circle.game.bead16.R;

import java.util.Locale;

/**
 * The world's countries: lowercase ISO two-letter code, name (sorted) and dial code, with a flag
 * drawable flag_&lt;code&gt; each. "unknown" (or any code not listed) has flag_unknown.
 */
public class Country {

    /**
     * Each row must have exactly three '|'-separated parts. Dial codes repeat across rows, e.g. 1,
     * 44 and 61, so only the code and the name can identify a row.
     */
    private static final String[] COUNTRIES = {
            "af|Afghanistan|93", "ax|Aland Islands|358", "al|Albania|355", "dz|Algeria|213",
            "as|American Samoa|1684", "ad|Andorra|376", "ao|Angola|244", "ai|Anguilla|1264",
            "aq|Antarctica|672", "ag|Antigua and Barbuda|1268", "ar|Argentina|54", "am|Armenia|374",
            "aw|Aruba|297", "au|Australia|61", "at|Austria|43", "az|Azerbaijan|994",
            "bs|Bahamas|1242", "bh|Bahrain|973", "bd|Bangladesh|880", "bb|Barbados|1246",
            "by|Belarus|375", "be|Belgium|32", "bz|Belize|501", "bj|Benin|229", "bm|Bermuda|1441",
            "bt|Bhutan|975", "bo|Bolivia|591", "bq|Bonaire|599", "ba|Bosnia and Herzegovina|387",
            "bw|Botswana|267", "bv|Bouvet Island|47", "br|Brazil|55",
            "io|British Indian Ocean Territory|246", "vg|British Virgin Islands|1284",
            "bn|Brunei|673", "bg|Bulgaria|359", "bf|Burkina Faso|226", "bi|Burundi|257",
            "kh|Cambodia|855", "cm|Cameroon|237", "ca|Canada|1", "cv|Cape Verde|238",
            "ky|Cayman Islands|1345", "cf|Central African Republic|236", "td|Chad|235",
            "cl|Chile|56", "cn|China|86", "cx|Christmas Island|61", "cc|Cocos Islands|61",
            "co|Colombia|57", "km|Comoros|269", "cg|Congo|242", "ck|Cook Islands|682",
            "cr|Costa Rica|506", "hr|Croatia|385", "cu|Cuba|53", "cw|Curacao|599", "cy|Cyprus|357",
            "cz|Czech Republic|420", "cd|Democratic Republic of the Congo|243", "dk|Denmark|45",
            "dj|Djibouti|253", "dm|Dominica|1767", "do|Dominican Republic|1809", "ec|Ecuador|593",
            "eg|Egypt|20", "sv|El Salvador|503", "gq|Equatorial Guinea|240", "er|Eritrea|291",
            "ee|Estonia|372", "sz|Eswatini|268", "et|Ethiopia|251", "fk|Falkland Islands|500",
            "fo|Faroe Islands|298", "fj|Fiji|679", "fi|Finland|358", "fr|France|33",
            "gf|French Guiana|594", "pf|French Polynesia|689", "tf|French Southern Territories|262",
            "ga|Gabon|241", "gm|Gambia|220", "ge|Georgia|995", "de|Germany|49", "gh|Ghana|233",
            "gi|Gibraltar|350", "gr|Greece|30", "gl|Greenland|299", "gd|Grenada|1473",
            "gp|Guadeloupe|590", "gu|Guam|1671", "gt|Guatemala|502", "gg|Guernsey|44",
            "gn|Guinea|224", "gw|Guinea-Bissau|245", "gy|Guyana|592", "ht|Haiti|509",
            "hm|Heard Island and McDonald Islands|672", "hn|Honduras|504", "hk|Hong Kong|852",
            "hu|Hungary|36", "is|Iceland|354", "in|India|91", "id|Indonesia|62", "ir|Iran|98",
            "iq|Iraq|964", "ie|Ireland|353", "im|Isle of Man|44", "il|Israel|972", "it|Italy|39",
            "ci|Ivory Coast|225", "jm|Jamaica|1876", "jp|Japan|81", "je|Jersey|44", "jo|Jordan|962",
            "kz|Kazakhstan|7", "ke|Kenya|254", "ki|Kiribati|686", "kw|Kuwait|965",
            "kg|Kyrgyzstan|996", "la|Laos|856", "lv|Latvia|371", "lb|Lebanon|961", "ls|Lesotho|266",
            "lr|Liberia|231", "ly|Libya|218", "li|Liechtenstein|423", "lt|Lithuania|370",
            "lu|Luxembourg|352", "mo|Macau|853", "mg|Madagascar|261", "mw|Malawi|265",
            "my|Malaysia|60", "mv|Maldives|960", "ml|Mali|223", "mt|Malta|356",
            "mh|Marshall Islands|692", "mq|Martinique|596", "mr|Mauritania|222", "mu|Mauritius|230",
            "yt|Mayotte|262", "mx|Mexico|52", "fm|Micronesia|691", "md|Moldova|373",
            "mc|Monaco|377", "mn|Mongolia|976", "me|Montenegro|382", "ms|Montserrat|1664",
            "ma|Morocco|212", "mz|Mozambique|258", "mm|Myanmar|95", "na|Namibia|264",
            "nr|Nauru|674", "np|Nepal|977", "nl|Netherlands|31", "nc|New Caledonia|687",
            "nz|New Zealand|64", "ni|Nicaragua|505", "ne|Niger|227", "ng|Nigeria|234",
            "nu|Niue|683", "nf|Norfolk Island|672", "kp|North Korea|850", "mk|North Macedonia|389",
            "mp|Northern Mariana Islands|1670", "no|Norway|47", "om|Oman|968", "pk|Pakistan|92",
            "pw|Palau|680", "ps|Palestine|970", "pa|Panama|507", "pg|Papua New Guinea|675",
            "py|Paraguay|595", "pe|Peru|51", "ph|Philippines|63", "pn|Pitcairn Islands|64",
            "pl|Poland|48", "pt|Portugal|351", "pr|Puerto Rico|1787", "qa|Qatar|974",
            "re|Reunion|262", "ro|Romania|40", "ru|Russia|7", "rw|Rwanda|250",
            "bl|Saint Barthelemy|590", "sh|Saint Helena|290", "kn|Saint Kitts and Nevis|1869",
            "lc|Saint Lucia|1758", "mf|Saint Martin|590", "pm|Saint Pierre and Miquelon|508",
            "vc|Saint Vincent and the Grenadines|1784", "ws|Samoa|685", "sm|San Marino|378",
            "st|Sao Tome and Principe|239", "sa|Saudi Arabia|966", "sn|Senegal|221",
            "rs|Serbia|381", "sc|Seychelles|248", "sl|Sierra Leone|232", "sg|Singapore|65",
            "sx|Sint Maarten|1721", "sk|Slovakia|421", "si|Slovenia|386", "sb|Solomon Islands|677",
            "so|Somalia|252", "za|South Africa|27",
            "gs|South Georgia and the South Sandwich Islands|500", "kr|South Korea|82",
            "ss|South Sudan|211", "es|Spain|34", "lk|Sri Lanka|94", "sd|Sudan|249",
            "sr|Suriname|597", "sj|Svalbard and Jan Mayen|47", "se|Sweden|46", "ch|Switzerland|41",
            "sy|Syria|963", "tw|Taiwan|886", "tj|Tajikistan|992", "tz|Tanzania|255",
            "th|Thailand|66", "tl|Timor-Leste|670", "tg|Togo|228", "tk|Tokelau|690", "to|Tonga|676",
            "tt|Trinidad and Tobago|1868", "tn|Tunisia|216", "tr|Turkey|90", "tm|Turkmenistan|993",
            "tc|Turks and Caicos Islands|1649", "tv|Tuvalu|688", "ug|Uganda|256", "ua|Ukraine|380",
            "ae|United Arab Emirates|971", "gb|United Kingdom|44", "us|United States|1",
            "um|United States Minor Outlying Islands|1", "uy|Uruguay|598",
            "vi|US Virgin Islands|1340", "uz|Uzbekistan|998", "vu|Vanuatu|678",
            "va|Vatican City|379", "ve|Venezuela|58", "vn|Vietnam|84", "wf|Wallis and Futuna|681",
            "eh|Western Sahara|212", "ye|Yemen|967", "zm|Zambia|260", "zw|Zimbabwe|263"
    };

    /**
     * Splits the row again on every call, e.g. field(i, 2) on "bd|Bangladesh|880" returns "880".
     * The pipe is escaped because split takes a regex.
     */
    private static String field(int index, int part) {
        return COUNTRIES[index].split("\\|")[part];
    }

    /**
     * Matches the code part ignoring case and returns -1 if no row has it. A null code matches
     * nothing, since equalsIgnoreCase returns false for null.
     */
    private static int indexOfCode(String code) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (field(i, 0).equalsIgnoreCase(code)) return i;
        }
        return -1;
    }

    /**
     * Reads the static int field flag_<code> of R.drawable by reflection, so a code works only if
     * a drawable with exactly that name exists, whether or not the table lists the code.
     */
    public static int getFlagID(String code) {
        try {
            // Lowercasing with Locale.ROOT makes "BD" find flag_bd whatever the device locale.
            return R.drawable.class.getField("flag_" + code.toLowerCase(Locale.ROOT)).getInt(null);
        } catch (Exception e) {
            // A null code fails at toLowerCase, and a code with no drawable throws
            // NoSuchFieldException. Both, and any other failure, fall back to flag_unknown.
            return R.drawable.flag_unknown;
        }
    }

    public static String[] countryNames() {
        String[] names = new String[COUNTRIES.length];
        // Entry i of the result comes from row i, the same index countryPosition returns for that
        // name.
        for (int i = 0; i < COUNTRIES.length; i++) names[i] = field(i, 1);
        return names;
    }

    /** Index of the name in countryNames() (case ignored), -1 when it is not a country. */
    public static int countryPosition(String name) {
        // Scans names in table order and returns the first index whose name matches, ignoring
        // case.
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (field(i, 1).equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    /** The country's code, "" when the name is not a country. */
    public static String getCodeFromCountry(String name) {
        int i = countryPosition(name);
        // For example, "bangladesh" gives "bd", in the table's lowercase form.
        return i < 0 ? "" : field(i, 0);
    }

    /** "+" and the dial code, e.g. "+880" for "bd"; "" for an unknown code. */
    public static String getDialCodeFromCountryCode(String code) {
        // The code is matched ignoring case, so "BD" and "bd" both give "+880".
        int i = indexOfCode(code);
        // Countries that share a dial code each return it, so "ca" and "us" both give "+1".
        return i < 0 ? "" : "+" + field(i, 2);
    }
}
