package app.games;

/**
 * One entry of CountryTable: the ISO code (also the name of its flag image, flag/CODE.png), the
 * English name and the region used to pick dictionaries and packs.
 */
public class Country {
	public String code;
	public String name;
	public int region;

	/**
	 * The region is one of the CountryTable REGION_ constants, which the table picks from the
	 * code.
	 */
	public Country(String code, String name, int region) {
		this.code = code;
		this.name = name;
		this.region = region;
	}
}
