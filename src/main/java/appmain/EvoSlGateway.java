/*
 * Interface for writing document records, computing an idSL from two digest strings, and sending
 * envelopes by e-mail. The write and send methods return a boolean, and the ID methods return a
 * String. Most methods take a group of string fields plus arrays of optional fields, recipients or
 * original PDF file names. Several methods come in plain and "New" forms with matching parameter
 * lists.
 */
package appmain;

/**
 * Operations for writing document records and sending telematic envelopes
 */
public interface EvoSlGateway {
  
  /**
   * Same parameters as EvoSLWriteDocRecordNew, plus Prt_Rif_ProtPF placed between Prt_CodUff and
   * Prt_Info.
   */
  public boolean EvoSLWriteDocRecordNew2(String idSL, String Att_IDXMLFile, String Att_Digest, String Att_DIGEST_B64, String Tipo_Atto,
                                         String Ruolo_Soggetto, String Det_TipoInfo, String Det_NAtto, String Det_Data, String Prt_CodUff,
                                         String Prt_Rif_ProtPF, String Prt_Info, String[] xmCampiOpzionali, String[] xmDestinatari);
  
  public boolean EvoSLWriteDocRecordNew(String idSL, String Att_IDXMLFile, String Att_Digest, String Att_DIGEST_B64, String Tipo_Atto,
                                        String Ruolo_Soggetto, String Det_TipoInfo, String Det_NAtto, String Det_Data, String Prt_CodUff,
                                        String Prt_Info, String[] xmCampiOpzionali, String[] xmDestinatari);
  
  /**
   * Takes the same two digest arguments as EvoSLCalcolaIDSL.
   */
  public String EvoSLCalcolaIDSLNew(String Att_Digest, String Att_DIGEST_B64);
  
  public boolean EvoSLInviaBustaByEMailNew(String idSL, String Att_Digest, String Att_DIGEST_B64, String Att_IDXMLFile, String xLOGIN_NAME, String xLOGIN_PWD,
                                           String LOGIN_TypeInvio, boolean xSLPwDebug, String xPathTmpDir, String[] xPdfFileOrigName);
  
  /**
   * Overload that adds the Dst_CodRuolo and Dst_CodRgRt arrays after LOGIN_TypeInvio.
   */
  public boolean EvoSLInviaBustaByEMailNew(String idSL, String Att_Digest, String Att_DIGEST_B64, String Att_IDXMLFile, String xLOGIN_NAME, String xLOGIN_PWD,
                                           String LOGIN_TypeInvio, String[] Dst_CodRuolo, String[] Dst_CodRgRt, boolean xSLPwDebug, String xPathTmpDir,
                                           String[] xPdfFileOrigName);
  
  /**
   * Same parameter list as EvoSLWriteDocRecordNew.
   */
  public boolean EvoSLWriteDocRecord(String idSL, String Att_IDXMLFile, String Att_Digest, String Att_DIGEST_B64, String Tipo_Atto,
                                     String Ruolo_Soggetto, String Det_TipoInfo, String Det_NAtto, String Det_Data, String Prt_CodUff,
                                     String Prt_Info, String[] xmCampiOpzionali, String[] xmDestinatari);
  
  public String EvoSLCalcolaIDSL(String Att_Digest, String Att_DIGEST_B64);
  
  /**
   * Same parameter list as the first EvoSLInviaBustaByEMailNew overload.
   */
  public boolean EvoSLInviaBustaByEMail(String idSL, String Att_Digest, String Att_DIGEST_B64, String Att_IDXMLFile, String xLOGIN_NAME, String xLOGIN_PWD,
                                        String LOGIN_TypeInvio, boolean xSLPwDebug, String xPathTmpDir, String[] xPdfFileOrigName);
  
  /**
   * Unlike the other send methods, it takes no idSL, digests, xSLPwDebug or xPathTmpDir.
   */
  public boolean InviaBustaByEMail(String Att_IDXMLFile, String xLOGIN_NAME, String xLOGIN_PWD, String LOGIN_TypeInvio, String[] Dst_CodRuolo,
                                   String[] Dst_CodRgRt, String[] xPdfFileOrigName);
  
}
