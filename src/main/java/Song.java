import java.io.Serializable;

class Song implements Serializable {

	protected String namn, adress, omslag, total;

	public Song (String tNamn, String tAdress, String tOmslag){
		namn = tNamn;
		adress = tAdress;
		omslag = tOmslag;
	}
	
	public Song (String tNamn, String tAdress){
		namn = tNamn;
		adress = tAdress;
	}
	
	public String getSong (){
		total = "\t\t<track>\n\t\t\t<location>" + adress + "</location>\n\t\t\t<annotation>" + namn + "</annotation>\n\t\t\t<image>" + omslag + "</image>\n\t\t</track>\n";
		return total;
	}
	
	public String getSongSansPic (){
		total = "\t\t<track>\n\t\t\t<location>" + adress + "</location>\n\t\t\t<annotation>" + namn + "</annotation>\n\t\t</track>\n";
		return total;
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
