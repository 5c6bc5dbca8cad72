/*
 * Holds six strings that each start empty. copyFrom overwrites all six with another instance's
 * values in one call, so the two objects then share the same String references.
 */
package appmain;

public final class TextSextet
{
	public String firstText;
	public String secondText;
	public String thirdText;
	public String fourthText;
	public String fifthText;
	public String sixthText;

	public TextSextet()
	{
		this.firstText  = "";
		this.secondText = "";
		this.thirdText  = "";
		this.fourthText = "";
		this.fifthText  = "";
		this.sixthText  = "";
	}

	/**
	 * state must be non-null, or the first read throws NullPointerException.
	 */
	public final void copyFrom(TextSextet state) 
	{
		this.firstText  = state.firstText;
		this.secondText = state.secondText;
		this.thirdText  = state.thirdText;
		this.fourthText = state.fourthText;
		this.fifthText  = state.fifthText;
		this.sixthText  = state.sixthText;
	}
}
