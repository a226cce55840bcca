/*
 * Holds one track's title, address and optional cover, and renders it as a playlist track element
 * with its text escaped. It is Serializable, so a list of songs can be written out and read back
 * whole.
 */
import java.io.Serializable;

class Song implements Serializable {

	protected String namn, adress, omslag, total;

	public Song (String tNamn, String tAdress, String tOmslag){
		namn = tNamn;
		adress = tAdress;
		omslag = tOmslag;
	}
	
	/**
	 * Leaves omslag null, and a null cover is what marks a song without an image.
	 */
	public Song (String tNamn, String tAdress){
		namn = tNamn;
		adress = tAdress;
	}
	
	public String getSong (){
		total = "\t\t<track>\n\t\t\t<location>" + escape(adress) + "</location>\n\t\t\t<annotation>" + escape(namn) + "</annotation>\n\t\t\t<image>" + escape(omslag) + "</image>\n\t\t</track>\n";
		return total;
	}
	
	public String getSongSansPic (){
		total = "\t\t<track>\n\t\t\t<location>" + escape(adress) + "</location>\n\t\t\t<annotation>" + escape(namn) + "</annotation>\n\t\t</track>\n";
		return total;
	}
	
	// Writes &, < and > as XML entities so that any title or address gives a well-formed playlist
	private static String escape (String text){
		// The ampersand is replaced first so the entities made for angle brackets are not escaped
		// again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public String toString () {
		return namn;
	}
	
	public String getNamn (){
		return namn;
	}
	public String getAdress (){
		return adress;
	}
	public String getOmslag (){
		return omslag;
	}
	
	
	
}
