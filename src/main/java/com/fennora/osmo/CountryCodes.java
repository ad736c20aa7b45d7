package com.fennora.osmo;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the telephone dialing codes for the countries of the world.
 */

public class CountryCodes {
	/**
	 * Keys are lowercase two-letter country codes and values are dialing codes as digit strings
	 * with no leading plus, e.g. "de" maps to "49". Lookups are case-sensitive, so "DE" finds
	 * nothing, and HashMap returns null for any key not put here. Each instance builds its own
	 * map.
	 */
	private final Map<String, String> codes = new HashMap<String, String>();

	// Telephone dialing codes
	public CountryCodes() {
		// Entries are put in order, and a later put for a key already present replaces the earlier
		// value, so only the last line for a given key takes effect. The map does not keep this
		// insertion order.
		codes.put("af", "93"); // Afghanistan
		codes.put("al", "355"); // Albania
		codes.put("dz", "213"); // Algeria
		// These entries are "1" followed by three more digits, so "1684" also begins with "1". A
		// number starting with 1684 matches both this entry and "us" when compared by prefix; only
		// the longer match tells them apart.
		codes.put("as", "1684"); // American Samoa
		codes.put("ad", "376"); // Andorra
		codes.put("ao", "244"); // Angola
		codes.put("ai", "1264"); // Anguilla
		// Values run from one digit ("7") to four ("1684", "6721"), so the length of a dialing
		// code cannot be assumed.
		codes.put("aq", "6721"); // Antarctica (Australian bases)
		codes.put("ag", "1268"); // Antigua and Barbuda
		codes.put("ar", "54"); // Argentina
		codes.put("am", "374"); // Armenia
		codes.put("aw", "297"); // Aruba
		codes.put("ac", "247"); // Ascension (see also +290 - main Saint Helena entry)
		codes.put("au", "61"); // Australia (includes Christmas Island and
								// the Cocos (Keeling) Islands)
		codes.put("at", "43"); // Austria
		codes.put("bs", "1242"); // Bahamas
		codes.put("bh", "973"); // Bahrain
		codes.put("bd", "880"); // Bangladesh
		codes.put("bb", "1246"); // Barbados
		codes.put("by", "375"); // Belarus
		codes.put("be", "32"); // Belgium
		codes.put("bz", "501"); // Belize
		codes.put("bj", "229"); // Benin
		codes.put("bm", "1441"); // Bermuda
		codes.put("bt", "975"); // Bhutan
		codes.put("bo", "591"); // Bolivia
		codes.put("ba", "387"); // Bosnia and Herzegovina
		codes.put("bw", "267"); // Botswana
		// Repeats the "be" key with the same value as above, so this put leaves the map unchanged.
		codes.put("be", "32"); // Belgium
		codes.put("br", "55"); // Brazil
		codes.put("bn", "673"); // Brunei
		codes.put("bg", "359"); // Bulgaria
		codes.put("bf", "226"); // Burkina Faso
		codes.put("bi", "257"); // Burundi
		codes.put("kh", "855"); // Cambodia
		codes.put("cm", "237"); // Cameroon
		// Several keys share one value: "ca" and "us" both map to "1", and "cx" and "cc" both map
		// to "618". The map therefore cannot be inverted to find a single country from a dialing
		// code.
		codes.put("ca", "1"); // Canada
		codes.put("cv", "238"); // Cape Verde
		codes.put("ky", "1345"); // Cayman Islands
		codes.put("cf", "236"); // Central African Republic
		codes.put("td", "235"); // Chad
		codes.put("cl", "56"); // Chile
		codes.put("cn", "86"); // China (Mainland)
		codes.put("cx", "618"); // Christmas Island
		codes.put("cc", "618"); // Cocos (Keeling) Islands
		codes.put("co", "57"); // Colombia
		codes.put("km", "269"); // Comoros and Mayotte
		codes.put("cd", "243"); // Congo, Democratic Republic of the
								// (previously Zaire)
		codes.put("ck", "682"); // Cook Islands
		codes.put("cr", "506"); // Costa Rica
		codes.put("ci", "225"); // Cote d'Ivoire (Ivory Coast)
		codes.put("hr", "385"); // Croatia (Hrvatska)
		codes.put("cu", "53"); // Cuba
		codes.put("cy", "357"); // Cyprus
		codes.put("cz", "420"); // Czech Republic
		codes.put("dk", "45"); // Denmark
		codes.put("dg", "246"); // Diego Garcia
		codes.put("dj", "253"); // Djibouti
		codes.put("dm", "1767"); // Dominica
		codes.put("do", "1809"); // Dominican Republic
		codes.put("tl", "670"); // East Timor
		codes.put("ec", "593"); // Ecuador
		codes.put("eg", "20"); // Egypt
		codes.put("sv", "503"); // El Salvador
		codes.put("gq", "240"); // Equatorial Guinea
		codes.put("er", "291"); // Eritrea
		codes.put("ee", "372"); // Estonia
		codes.put("et", "251"); // Ethiopia (see also +291 - Eritrea)
		codes.put("fo", "298"); // Faroe Islands
		codes.put("fk", "500"); // Falkland Islands
		codes.put("fj", "679"); // Fiji Islands
		codes.put("fi", "358"); // Finland
		codes.put("fr", "33"); // France
		codes.put("gf", "594"); // French Guiana
		codes.put("pf", "689"); // French Polynesia (see also
								// +596 for Iles Wallis et Futuna)
		codes.put("ga", "241"); // Gabon Republic
		codes.put("gm", "220"); // Gambia
		codes.put("ge", "995"); // Georgia
		codes.put("de", "49"); // Germany (Deutschland)
		codes.put("gh", "233"); // Ghana
		codes.put("gi", "350"); // Gibraltar
		codes.put("gr", "30"); // Greece
		codes.put("gl", "299"); // Greenland
		codes.put("gd", "1473"); // Grenada
		codes.put("gp", "590"); // Guadeloupe (France)
		codes.put("gu", "1671"); // Guam
		codes.put("gt", "502"); // Guatemala
		codes.put("gn", "224"); // Guinea
		codes.put("gw", "245"); // Guinea-Bissau
		codes.put("gy", "592"); // Guyana
		codes.put("ht", "509"); // Haiti
		codes.put("hn", "504"); // Honduras
		codes.put("hk", "852"); // Hong Kong
		codes.put("hu", "36"); // Hungary
		codes.put("is", "354"); // Iceland
		codes.put("in", "91"); // India
		codes.put("id", "62"); // Indonesia
		codes.put("ir", "98"); // Iran
		codes.put("iq", "964"); // Iraq
		codes.put("ie", "353"); // Ireland
		codes.put("il", "972"); // Israel
		codes.put("it", "39"); // Italy (see also +379 - Vatican City State)
		codes.put("jm", "1876"); // Jamaica
		codes.put("jp", "81"); // Japan
		codes.put("jo", "962"); // Jordan
		codes.put("kz", "77"); // Kazakhstan (see
								// also +993 - Turkmenistan, +994 - Azerbaijan,
								// +995 -Georgia, +996 - Kyrgyzstan, +998- Uzbekistan)
		codes.put("ke", "254"); // Kenya
		codes.put("ki", "686"); // Kiribati
		codes.put("kp", "850"); // Korea, North (Pyongyang has had less phone
								// connectivity that the rest of the country)
		codes.put("kr", "82"); // Korea, South
		codes.put("kw", "965"); // Kuwait
		codes.put("kg", "996"); // Kyrgyzstan 
		codes.put("la", "856"); // Lao People's Democratic Republic (Laos)
		codes.put("lv", "371"); // Latvia (Latvija)
		codes.put("lb", "961"); // Lebanon
		codes.put("ls", "266"); // Lesotho
		codes.put("lr", "231"); // Liberia
		codes.put("ly", "218"); // Libyan Arab Jamahiriya (Libya)
		codes.put("li", "423"); // Liechtenstein
		codes.put("lt", "370"); // Lithuania
		codes.put("lu", "352"); // Luxembourg
		codes.put("mo", "853"); // Macao
		codes.put("mk", "389"); // Macedonia
		codes.put("mg", "261"); // Madagascar
		codes.put("mw", "265"); // Malawi
		codes.put("my", "60"); // Malaysia
		codes.put("mv", "960"); // Maldives
		codes.put("ml", "223"); // Mali Republic
		codes.put("mt", "356"); // Malta
		codes.put("mh", "692"); // Marshall Islands
		codes.put("mq", "596"); // Martinique (France) (see also +1 -
								// NANP areas)
		codes.put("mr", "222"); // Mauritania
		codes.put("mu", "230"); // Mauritius
		codes.put("yt", "262"); // Mayotte (see also +269, the main entry for
								// Comoros and Mayotte)
		codes.put("mx", "52"); // Mexico
		codes.put("fm", "691"); // Micronesia, Federated States of
		codes.put("md", "373"); // Moldova
		codes.put("mc", "377"); // Monaco (see also +33 - France)
		codes.put("mn", "976"); // Mongolia
		codes.put("ms", "1664"); // Montserrat (see also +1 - NANP areas)
		codes.put("ma", "212"); // Morocco (includes Western Sahara)
		codes.put("mz", "258"); // Mozambique
		codes.put("mm", "95"); // Myanmar, Union of (previously Burma)
		codes.put("na", "264"); // Namibia (was South West Africa)
		codes.put("nr", "674"); // Nauru
		codes.put("np", "977"); // Nepal
		codes.put("nl", "31"); // Netherlands
		codes.put("an", "599"); // Netherlands Antilles
		codes.put("nc", "687"); // New Caledonia
		codes.put("nz", "64"); // New Zealand (Aotearoa)
		codes.put("ni", "505"); // Nicaragua
		codes.put("ne", "227"); // Niger
		codes.put("ng", "234"); // Nigeria
		codes.put("nu", "683"); // Niue
		codes.put("nf", "6723"); // Norfolk Island
		codes.put("mp", "1670"); // Northern Mariana Islands (from 1st May
									// 1998 may be accessed via the international
									// dialing prefix +1 for USA or by the new
									// number)
		codes.put("no", "47"); // Norway
		codes.put("om", "968"); // Oman
		codes.put("pk", "92"); // Pakistan
		codes.put("pw", "680"); // Palau
		codes.put("ps", "970"); // Palestinian Settlements
		codes.put("pa", "507"); // Panama
		codes.put("pg", "675"); // Papua New Guinea
		codes.put("py", "595"); // Paraguay
		codes.put("pe", "51"); // Peru
		codes.put("ph", "63"); // Philippines
		codes.put("pl", "48"); // Poland
		codes.put("pt", "351"); // Portugal
		codes.put("pr", "1787"); // Puerto Rico
		codes.put("qa", "974"); // Qatar (see also +512 - South America, Perm
								// Zone)
		codes.put("re", "262"); // Reunion
		codes.put("ro", "40"); // Romania 
		codes.put("ru", "7"); // Russian Federation
		codes.put("rw", "250"); // Rwanda 
		codes.put("sh", "290"); // Saint Helena
		codes.put("kn", "1869"); // Saint Kitts and Nevis Anguilla
		codes.put("lc", "1758"); // Saint Lucia
		codes.put("pm", "508"); // Saint Pierre and Miquelon
		codes.put("vc", "1784"); // Saint Vincent and the Grenadines
		codes.put("ws", "685"); // Samoa
		codes.put("sm", "378"); // San Marino (see also +379 - Vatican City
								// State)
		codes.put("st", "239"); // Sao Tome and Principe
		codes.put("sn", "221"); // Senegal
		codes.put("rs", "381"); // Serbia
		codes.put("sc", "248"); // Seychelles
		codes.put("sl", "232"); // Sierra Leone
		codes.put("sg", "65"); // Singapore
		codes.put("sk", "421"); // Slovak Republic
		codes.put("si", "386"); // Slovenia
		codes.put("sb", "677"); // Solomon Islands
		codes.put("so", "252"); // "Somalia, Somali Democratic Republic"
		codes.put("za", "27"); // South Africa (includes Walvis Bay, excludes
								// Marion and Prince Edward Islands)
		codes.put("es", "34"); // Spain
		codes.put("lk", "94"); // Sri Lanka
		codes.put("sd", "249"); // Sudan
		codes.put("sr", "597"); // Suriname
		codes.put("sz", "268"); // Swaziland
		codes.put("se", "46"); // Sweden
		codes.put("ch", "41"); // Switzerland
		codes.put("sy", "963"); // Syrian Arab Republic
		codes.put("tw", "886"); // Taiwan
		codes.put("tj", "992"); // Tajikistan
		codes.put("tz", "255"); // Tanzania (and Zanzibar)
		codes.put("th", "66"); // Thailand
		codes.put("tg", "228"); // Togo
		codes.put("tk", "690"); // Tokelau Islands
		codes.put("to", "676"); // Tonga
		codes.put("tt", "1868"); // Trinidad and Tobago (see also 1-809NANP)
		// Repeats the "tz" key with the same value as above, so this put leaves the map unchanged.
		codes.put("tz", "255"); // Tanzania
		codes.put("tn", "216"); // Tunisia
		codes.put("tr", "90"); // Turkey
		codes.put("tm", "993"); // Turkmenistan (was part of USSR
		codes.put("tc", "1649"); // Turks and Caicos Islands
		codes.put("tv", "688"); // Tuvalu
		codes.put("ug", "256"); // Uganda
		codes.put("ua", "380"); // Ukraine (was part of USSR
		codes.put("ae", "971"); // United Arab Emirates 
		codes.put("gb", "44"); // Great Britain and Northern Ireland (see also
								// +44-1481 Guernsey, +44-1534 Jersey, and +44-1624 Isle of Man)
		codes.put("us", "1"); // United States of America (includes Puerto Rico
								// and other US territories)
		codes.put("uy", "598"); // Uruguay
		codes.put("vi", "1340"); // Virgin Islands, US
		codes.put("uz", "998"); // Uzbekistan (was part of USSR)
		codes.put("vu", "678"); // Vanuatu
		codes.put("ve", "58"); // Venezuela
		codes.put("vn", "84"); // Vietnamese Democratic Republic (North
								// Vietnam)
		codes.put("vg", "1284"); // Virgin Islands
		codes.put("wk", "808"); // Wake Island
		codes.put("wf", "681"); // Wallis et Futuna
		codes.put("ye", "967"); // Yemen
		codes.put("zm", "260"); // Zambia
		codes.put("zw", "263"); // Zimbabwe 
	}

	/**
	 * This method returns a map of <String,String> containing country-codes
	 * along with their respective telephone dialing code. Map entries are as
	 * {@code <"us","1">}.
	 * 
	 * @return a map of <String,String> countryCodes.
	 */
	public Map<String, String> getCountryCodes() {
		// Returns the field itself rather than a copy, so a caller that puts or removes entries
		// changes what every later call on this instance sees.
		return codes;
	}

}
