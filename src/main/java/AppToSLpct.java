/*
 * Binds the EvoSlGateway interface to native code. Every method is declared native, so the class
 * keeps no state, and each call crosses JNI into a native implementation; if that implementation
 * is not linked, the call throws UnsatisfiedLinkError. Results come back as booleans or Strings.
 * The String[] parameters let native code hand back more text by writing into elements of arrays
 * that the caller owns.
 */
import appmain.EvoSlGateway;

/**
 * The class is in the default package, so JNI looks for symbols named Java_AppToSLpct_ followed by
 * the method name; renaming or moving the class breaks that binding.
 */
public class AppToSLpct implements EvoSlGateway
{
  @Override
  public native boolean EvoSLWriteDocRecord(String sEvoSLCompanyCode,
                                     String sEvoSLRecordTClasse,
                                     String sEvoSLRecordDesc,
                                     String sEvoSLDprRtrLogicalName,
                                     String sEvoSLText,
                                     String sEvoSLUser,
                                     String sEvoSLOE,
                                     String sEvoSLRefPartiesRecordID,
                                     String sEvoSLRefDocVersionID,
                                     String sEvoSLSeriesTypeCode,
                                     String sEvoSLCode,
                                     String[] EvoSLFiles,
                                     String[] sEvoSLErr);
  /**
   * Returns its String directly rather than through an array, and JNI allows that result to be
   * null.
   */
  @Override
  public native String EvoSLCalcolaIDSL(String sEvoSLCompanyCode, String sEvoSLText);
  /**
   * Java Strings are immutable, so EvoSLError is the only way this call can return text besides
   * its boolean.
   */
  @Override
  public native boolean EvoSLInviaBustaByEMail(String sEvoSLCompanyCode,
                                        String sRootPath,
                                        String sEvoSLDprRtrLogicalName,
                                        String sEvoSLText,
                                        String sEvoSLUser,
                                        String sEvoSLSeriesTypeCode,
                                        String sEvoSLCode,
                                        boolean bEvoSLUsePEC,
                                        String sEvoSLMittente,
                                        String[] EvoSLError);
  /**
   * Takes the same arguments as EvoSLWriteDocRecordNew below plus sEvoSLCodiciFiscali before
   * sEvoSLOE. Native code receives arguments by position, so the order must match on both sides.
   */
  @Override
  public native boolean EvoSLWriteDocRecordNew2(String sEvoSLCompanyCode,
                                     String sEvoSLRecordTClasse,
                                     String sEvoSLRecordTArchivio,
                                     String sEvoSLRecordDesc,
                                     String sEvoSLDprRtrLogicalName,
                                     String sEvoSLText,
                                     String sEvoSLUser,
                                     String sEvoSLRefPartiesRecordID,
                                     String sEvoSLSeriesTypeCode,
                                     String sEvoSLCode,
                                     String sEvoSLCodiciFiscali,
                                     String sEvoSLOE,
                                     String[] EvoSLFiles,
                                     String[] sEvoSLErr);
  /**
   * Compared with EvoSLWriteDocRecord, this adds sEvoSLRecordTArchivio, drops
   * sEvoSLRefDocVersionID and moves sEvoSLOE after sEvoSLCode.
   */
  @Override
  public native boolean EvoSLWriteDocRecordNew(String sEvoSLCompanyCode,
                                     String sEvoSLRecordTClasse,
                                     String sEvoSLRecordTArchivio,
                                     String sEvoSLRecordDesc,
                                     String sEvoSLDprRtrLogicalName,
                                     String sEvoSLText,
                                     String sEvoSLUser,
                                     String sEvoSLRefPartiesRecordID,
                                     String sEvoSLSeriesTypeCode,
                                     String sEvoSLCode,
                                     String sEvoSLOE,
                                     String[] EvoSLFiles,
                                     String[] sEvoSLErr) ;

  /**
   * Has the same parameters as EvoSLCalcolaIDSL but binds to a separate native symbol.
   */
  @Override
  public native String EvoSLCalcolaIDSLNew(String sEvoSLCompanyCode, String sEvoSLText);
  /**
   * This method and the next share a name, so JNI binds both through overloaded symbol names that
   * append the encoded argument types; changing either parameter list changes the symbol it
   * expects.
   */
  @Override
  public native boolean EvoSLInviaBustaByEMailNew(String sEvoSLCompanyCode,
                                        String sRootPath,
                                        String sEvoSLText,
                                        String sEvoSLTArchivio,
                                        String sEvoSLUser,
                                        String sEvoSLClasse,
                                        String sEvoSLCodice,
                                        boolean bEvoSLUsePEC,
                                        String sEvoSLMittente,
                                        String[] EvoSLError) ;
  /**
   * Takes the EvoSLFiles and EvoSLAttachedDocs arrays and bAttachOnly where the previous overload
   * takes bEvoSLUsePEC.
   */
  @Override
  public native boolean EvoSLInviaBustaByEMailNew(String sEvoSLCompanyCode,
                                        String sRootPath,
                                        String sEvoSLText,
                                        String sEvoSLTArchivio,
                                        String sEvoSLUser,
                                        String sEvoSLClasse,
                                        String sEvoSLCodice,
                                        String[] EvoSLFiles,
                                        String[] EvoSLAttachedDocs,
                                        boolean bAttachOnly,
                                        String sEvoSLMittente,
                                        String[] EvoSLError) ;
  /**
   * Takes a user and that user's email in place of the series and code arguments of the EvoSL
   * variants.
   */
  @Override
  public native boolean InviaBustaByEMail(String sEvoSLCompanyCode,
                                   String sRootPath,
                                   String sUser,
                                   String sUserEmail,
                                   String[] EvoSLFiles,
                                   String[] EvoSLAttachedDocs,
                                   String[] sEvoSLErr);
}
