package appmain;

/**
 * Enum with cartabia operation methods
 */
public enum CartabiaMode {
  
  /** No cartabia treatment for the record */
  tcNone,
  /** Cartabia procedure */
  tcCartabia,
  /** Cartabia pre-procedure */
  tcPreCartabia
  
}
