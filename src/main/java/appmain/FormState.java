package appmain;

import java.util.ArrayList;

/**
 * Dati di cassazione letti da DatiAtto.xml per la nota di iscrizione a ruolo
 */
public class FormState
{
    /** Provvedimenti impugnati (ImpugnedRuling) */
    public ArrayList rulings = new ArrayList();
    /** Inizio del giudizio in primo grado: anno */
    public String firstInstanceYear = "";
    /** Inizio del giudizio in primo grado: autorita' */
    public String firstInstanceAuthority = "";
    /** Elenco documenti: tipi */
    public ArrayList documentTypes = new ArrayList();
    /** Elenco documenti: nomi */
    public ArrayList documentNames = new ArrayList();
    /** Oggetto materia: codice */
    public String subjectCode = "";
    /** Oggetto materia: descrizione */
    public String subjectDescription = "";
}
