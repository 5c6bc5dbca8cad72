/*
 * Implements SmartCardProvider with one native method returning a byte array.
 */
import appmain.SmartCardProvider;

public class ESWinSCard implements SmartCardProvider  {

    @Override
    public native byte[] GetSmartCardCertificate(boolean bForSigning, String[] pout);

}
