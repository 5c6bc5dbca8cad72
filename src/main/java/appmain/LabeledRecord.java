package appmain;

/**
 * Record with an alphanumerical Id and a text description (label)
 */
public final class LabeledRecord
{
	public String ID = null;
	public String label = null;
}
