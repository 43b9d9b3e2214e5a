/*
 * Holds six configuration values, all as plain strings, each behind a getter and setter that
 * return exactly what was stored. Nothing here parses or checks them, so any numbers inside stay
 * text until callers convert them.
 */
package com.sysabex.yds.object;

public class ConfigurationList 
{
	private String SON_SINAV_ACIKLAMA;
	private String SON_SINAV_BASVURU_TARIHI_BASLANGIC;
	private String SON_SINAV_BASVURU_TARIHI_BITIS;
	private String SON_SINAV_TARIHI;
	private String SON_SINAV_KALAN_GUN;
	private String VOCABULARY_VERSION;
		
	public String getSonSinavAciklama() {
		return SON_SINAV_ACIKLAMA;
	}
	public void setSonSinavAciklama(String SON_SINAV_ACIKLAMA) {
		this.SON_SINAV_ACIKLAMA = SON_SINAV_ACIKLAMA;
	}
	public String getSonSinavBasvuruTarihiBaslangic() {
		return SON_SINAV_BASVURU_TARIHI_BASLANGIC;
	}
	public void setSonSinavBasvuruTarihiBaslangic(String SON_SINAV_BASVURU_TARIHI_BASLANGIC) {
		this.SON_SINAV_BASVURU_TARIHI_BASLANGIC = SON_SINAV_BASVURU_TARIHI_BASLANGIC;
	}
	public String getSonSinavBasvuruTarihiBitis() {
		return SON_SINAV_BASVURU_TARIHI_BITIS;
	}
	public void setSonSinavBasvuruTarihiBitis(String SON_SINAV_BASVURU_TARIHI_BITIS) {
		this.SON_SINAV_BASVURU_TARIHI_BITIS = SON_SINAV_BASVURU_TARIHI_BITIS;
	}
	public String getSonSinavTarihi() {
		return SON_SINAV_TARIHI;
	}
	public void setSonSinavTarihi(String SON_SINAV_TARIHI) {
		this.SON_SINAV_TARIHI = SON_SINAV_TARIHI;
	}
	public String getSonSinavKalanGun() {
		return SON_SINAV_KALAN_GUN;
	}
	public void setSonSinavKalanGun(String SON_SINAV_KALAN_GUN) {
		this.SON_SINAV_KALAN_GUN = SON_SINAV_KALAN_GUN;
	}

	/**
	 * These accessors keep the field's own upper-case spelling, unlike the camel-case pairs above,
	 * so code finding the property by accessor name must use this form.
	 */
	public String getVOCABULARY_VERSION()
	{
		return VOCABULARY_VERSION;
	}
	/**
	 * The parameter's lower-case first letter keeps it distinct from the field, so the assignment
	 * needs no this.
	 */
	public void setVOCABULARY_VERSION(String vOCABULARY_VERSION)
	{
		VOCABULARY_VERSION = vOCABULARY_VERSION;
	}
}
