/*
 * Holds three strings that start empty; copyFrom overwrites all three from another instance.
 */
package appmain;

public final class ValueTriple
{
	public String firstValue;
	public String secondValue;
	public String thirdValue;

	public ValueTriple()
	{
		this.firstValue = "";
		this.secondValue = "";
		this.thirdValue = "";
	}

	/**
	 * A null argument throws NullPointerException.
	 */
	public final void copyFrom(ValueTriple state) 
	{
		this.firstValue  = state.firstValue;
		this.secondValue = state.secondValue;
		this.thirdValue  = state.thirdValue;
	}
}
