/*
 * Plain data record whose public fields the database code and screens read and write directly.
 * Every String starts as the empty string and every int as 0, so a newly built record has no null
 * text. Equality is left to isSameAs, because the class does not override equals.
 */
package app.medicine;

import java.io.Serializable;
import java.util.Objects;

/**
 * One medicine, built-in (custom = 0) or user-added (custom = 1). Lists of medicines and single
 * medicines are passed between activities as Serializable extras.
 */
public class Medicine implements Serializable
{
	public int id = 0;
	public int categoryId = 0;
	public String name = "";
	public String alias = "";
	public String source = "";
	public String guijing = "";
	public String function = "";
	public String character = "";
	public String appliedTo = "";
	public String figure = "";
	public String prescription = "";
	public String usage = "";
	public String formula = "";
	public String digest = "";
	public String notes = "";
	public int level = 0;
	public int favorite = 0;
	public int custom = 0;

	/**
	 * True when both are the same record with the same content, so a list entry that was edited
	 * or reloaded can be told apart from its stored copy.
	 */
	public boolean isSameAs(Medicine other)
	{
		// level and favorite are not compared, so two records that differ only in those fields
		// still count as the same; Objects.equals also treats two null fields as equal.
		return other != null
			&& id == other.id
			&& custom == other.custom
			&& categoryId == other.categoryId
			&& Objects.equals(name, other.name)
			&& Objects.equals(alias, other.alias)
			&& Objects.equals(source, other.source)
			&& Objects.equals(guijing, other.guijing)
			&& Objects.equals(function, other.function)
			&& Objects.equals(character, other.character)
			&& Objects.equals(appliedTo, other.appliedTo)
			&& Objects.equals(figure, other.figure)
			&& Objects.equals(prescription, other.prescription)
			&& Objects.equals(usage, other.usage)
			&& Objects.equals(formula, other.formula)
			&& Objects.equals(digest, other.digest)
			&& Objects.equals(notes, other.notes);
	}
}
