package app.medicine;

public class MedicineEntry
{
	public int id = 0;
	public int categoryId = 0;
	public String name = "";
	public int favorite = 0;
	public int custom = 0;
	public String notes = "";

  public MedicineEntry ()
  {
  }

  /**
   * id keeps its default 0. The other fields are stored exactly as given.
   */
  public MedicineEntry (int categoryId
			, String name
			, int favorite
			, int custom
			, String notes)
	{
	  super ();
	  this.categoryId = categoryId;
		this.name = name;
	  this.favorite = favorite;
	  this.custom = custom;
	  this.notes = notes;
  }
}
