/*
 * Lists 43 attachment kinds as enum constants. Their declaration order matches the 43 entries of
 * AttachmentCatalog's statusCodes and attachmentDescriptions arrays position by position, so
 * inserting or reordering a constant shifts which entry lines up with it.
 */
package appmain;

/**
 * Enum tipi di allegato
 */
public enum AttachmentType
{
    taSemplice,
    taProcuraLiti,
    taNIR,
    taRicPagContribUni,
    taRicTelematica,
    /**
     * This constant, taNotificaConsegna and taAttestazioneConformita are the only three that
     * AttachmentCatalog.isReceiptOrAttestation reports as true.
     */
    taNotificaAccettazione,
    taNotificaConsegna,
    taAttestazioneConformita,
    taAttestConfByUser,
    taAttestConfAuto,
    taRichiestaParteExArt21,
    taIstanza492bis,
    taAutorizzazionePresidenteTribunale,
    taComunicazioneVerbaleUfficioGiudiziario,
    taComunicazioneUfficioGiudiziarioRigettoIstanza,
    taProcessoVerbale,
    taAttoCitazione,
    taPignoramento,
    taTrascrizionePignoramento,
    taTitoloEsecutivo,
    taPrecetto,
    taOrdinanzaInizioTSO,
    taCertificatoMedicoRichiedente,
    taCertificatoMedicoConvalidante,
    taAccettazionePaziente,
    taRichiestaProrogaAUSL,
    taRichiestaRevocaAUSL,
    taComunicazioneAUSL,
    taAttoVeicolato,
    taDelegaSportelloProssimita,
    taProcuraCalce,
    taProcuraSpeciale,
    taCopiaProvvedimento,
    taIstanzaExArt369,
    taIstanzaGratuitoPatrocinio,
    taIstanzaSollecitaFissazione,
    taIstanzaRiunioneRicorsi,
    taPatrocinioSpeseStato,
    taProcuraAttoPubblico,
    taAttoDaNotificareAvv,
    taAttoDaNotificarePW,
    taAttoDocScanned,
    taRelataNotificaAuto

}
