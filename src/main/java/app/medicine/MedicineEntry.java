/*
 * Plain holder for one bookmark row: medicine id, notes, favorite and custom flags as ints, and
 * figure text.
 */
package app.medicine;

public class MedicineEntry
{
	public int id = 0;
	public int medicineId = 0;
	public String notes = "";
	public int favorite = 0;
	public int custom = 0;
	public String customFigure = "";

  public MedicineEntry ()
  {
  }

  /**
   * This constructor leaves id unset, so it stays 0.
   */
  public MedicineEntry (int medicineId
			, String notes
			, int favorite
			, int custom
			, String customFigure)
	{
	  super ();
	  this.medicineId = medicineId;
		this.notes = notes;
	  this.favorite = favorite;
	  this.custom = custom;
	  this.customFigure = customFigure;
  }
}
