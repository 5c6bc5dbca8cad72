package appmain;

/**
 * Client di posta usato per l'invio della busta
 */
public enum MailClient
{
    mcDefault,
    mcThunderbird,
    mcMSOutlook,
    mcAppleMail,
    mcEvolution
}
