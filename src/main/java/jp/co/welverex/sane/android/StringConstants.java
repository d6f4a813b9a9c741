/*
 * Placeholders in <{NAME}> form with their escaped regexes for replaceAll, the meta-data and XML
 * attribute names, and the ad ID pattern.
 */
package jp.co.welverex.sane.android;

final class StringConstants
{
	final static String def_url_domain = "<{SUBDOMAIN}>.adnetwork.example";
	final static String def_url_template = "http://" + def_url_domain + "/cfdrM/cfdrMdef0_<{ADID}>_min.js";
	
	final static String def_url_replace_regex = "<\\{DEFURL\\}>";
	final static String sub_domain_replace_regex = "<\\{SUBDOMAIN\\}>";
	final static String ad_id_replace_regex = "<\\{ADID\\}>";
	final static String div_id_replace_regex = "<\\{DIVID\\}>";
	final static String attr_replace_regex = "<\\{ATTR\\}>";
	
	final static String ad_id_name = "CWADID";
	final static String template_url = "templateUrl";
	/**
	 * Example: "spe00012_3" matches, with group 1 "spe00012"; a five-digit part ending in 0
	 * matches only as 00000.
	 */
	final static String ad_id_regex = "(spe([0-9]{4}[1-9]|00000))_[0-9]";
}
