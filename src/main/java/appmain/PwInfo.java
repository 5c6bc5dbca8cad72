/*
 * Holds a name and an untyped list; both are null after either constructor.
 */
package appmain;

import java.util.ArrayList;

public class PwInfo
{
    public String name;
    public ArrayList items;

    PwInfo(final CourtFilingPdfWriter form)
    {
        name = null;
        items = null;
    }

    public PwInfo()
    {
    }

}
