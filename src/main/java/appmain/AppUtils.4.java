package appmain;

import app.form.ResizeAwarePanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import ui.table.ResizableTable;
import ui.window.LoadingWindow;
import ui.window.WindowUtils;

public class AppUtils {
    public static boolean debugMode = false;
    public static final Logger logger = Logger.getLogger(AppUtils.class.getName());
    public static boolean autoDetect = true;
    public static boolean exporting = false;
    public static boolean forceMailto = false;
    public static boolean autoConnect = false;
    public static int proxyPort = 8080;
    public static boolean introFlag = false;
    public static String FONT_NAME = "Dialog";
    public static int FONT_SIZE = 12;
    public static int referenceWidth = 800;
    public static int referenceHeight = 600;
    public static boolean isWindows = false;
    public static boolean isMac = false;
    public static boolean exportEnabled = false;
    public static String installDir = "";
    public static String lastCheckUpdate = "";
    public static String accountKey = "";
    public static String mailSubject = "";
    public static DataType annotationType = DataType.tdAnnoData;
    public static boolean showDialogs = true;
    public static boolean showHtmlPreview = false;
    public static boolean keepAlive = true;
    public static String appPath = "";
    public static MailClient mailClient = MailClient.mcDefault;
    public static boolean initialized = false;
    public static Vector accounts = null;
    public static String messagePrefix = "";
    private static int byteMask = 255;
    private static int decodeOffset = 33;
    private static int shiftA = 5;
    private static int shiftB = 8;
    private static int radix = 10;
    private static char charKeyA = '3';
    private static char charKeyB = '4';
    private static char charKeyC = '1';
    public static int defaultCapacity = 100;
    public static int fontPercent = 100;

    // Unless a client is configured, asks macOS which application handles mailto links.
    private static void sendMailNative(String subject, String recipient, String body, String[] attachments) throws IOException {
        if (mailClient == MailClient.mcThunderbird) {
            mailViaThunderbird(subject, recipient, body, attachments);
            return;
        }
        if (mailClient == MailClient.mcMSOutlook) {
            String[] attachmentsCopy = attachments;
            String bodyCopy = body;
            String recipientCopy = recipient;
            String subjectCopy = subject;
            mailViaOutlookCmdline(subject, recipientCopy, bodyCopy, attachmentsCopy);
            return;
        }
        if (mailClient != MailClient.mcAppleMail) {
            int appleMailDefault = 1;
            Vector scriptLines;
            (scriptLines = new Vector<>())
                    .add("set prefPath to (path to preferences as text) & \"com.apple.LaunchServices.plist\"");
            scriptLines.add("tell application \"System Events\"");
            scriptLines.add("try");
            scriptLines.add("value of property list item \"LSHandlerRoleAll\" of (first property list item of property list item \"LSHandlers\" of property list file prefPath whose value of property list items contains \"mailto\")");
            scriptLines.add("on error");
            scriptLines.add("\"error.apple.mail\"");
            scriptLines.add("end try");
            scriptLines.add("end tell");
            String script = "";
            for (int i = 0; i < scriptLines.size(); i++) {
                script = script + scriptLines.elementAt(i) + "\n";
            }
            String[] command = {"osascript", "-e", script};
            Process process = Runtime.getRuntime().exec(command);
            String output = "";
            Object unused = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output = output + line + "\n";
            }
            if (output.length() > 0 && !output.toLowerCase().contains("apple.mail")) {
                appleMailDefault = 0;
            }
            if (appleMailDefault == 0) {
                mailViaDesktopApi(subject, recipient, body, attachments);
                return;
            }
        }
        mailViaAppleScript(subject, recipient, body, attachments);
    }

    public static boolean sendMail(Component component, String from, String recipient, String subject, String body, String[] attachments, String[] attachmentNames) {
        boolean sent = false;
        if (!initialized) {
            MailWarningDialog warningDialog = new MailWarningDialog();
           try {
                warningDialog.showModal();
            } finally {
                warningDialog.dispose();
            }
        }
        setBusyCursor(true, component);
        if (body == null) {
            body = "";
        }
        try {
                logger.log(Level.INFO, "inviaByEMail a {0}", recipient);
                logger.log(Level.INFO, "inviaByEMail con oggetto: {0}", subject);
                if (attachments != null && attachments.length > 0) {
                    for (int i = 0; i < attachments.length; i++) {
                        logger.log(Level.INFO, "inviaByEMail: allegato {0}", attachments[i]);
                    }
                }
                if (isWindows) {
                    switch (mailClient) {
                        case mcThunderbird:
                            mailViaThunderbird(subject, recipient, body, attachments);
                            sent = true;
                            break;
                        case mcMSOutlook:
                            mailViaOutlookCmdline(subject, recipient, body, attachments);
                            sent = true;
                            break;
                        default:
                            String[] errorHolder = new String[1];
                            if (MailBridge.sendEnvelopeByEmail(from, recipient, subject, body, attachments, attachmentNames, errorHolder)) {
                                sent = true;
                                break;
                            }
                            throw new Exception(errorHolder[0]);
                    }
                } else if (isMac) {
                    sendMailNative(subject, recipient, body, attachments);
                    sent = true;
                } else {
                    if (!exportEnabled) {
                        throw new Exception("Funzionalità ancora non gestita.");
                    }
                    mailViaGenericClient(subject, recipient, body, attachments);
                    sent = true;
                }
            }
            catch (Throwable error)
            {
                String message;
                showMessage((Component) null, (Object) (message = error.toString() + "\r\n\r\n" + "Impossibile aprire il programma di posta elettronica."), 0);
            }
        setBusyCursor(false, component);
        return sent;
    }

    public static Lawyer findAccount(Vector vector, String code) {
        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                Lawyer lawyer;
                if ((lawyer = (Lawyer) vector.elementAt(i)).fiscalCode != null && lawyer.fiscalCode.equals(code)) {
                    return lawyer;
                }
            }
        }
        return null;
    }

    public static Lawyer getDefaultAccount() {
        return findAccount(accounts, accountKey);
    }

    public static String getDefaultAccountValue() {
        String result = "";
        Lawyer lawyer;
        if ((lawyer = getDefaultAccount()) != null) {
            result = lawyer.city;
        }
        return result;
    }

    public static void browseUrl(String url) {
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(new URI(url));
                return;
            } catch (Exception ex) {
                Exception err = ex;
                showError(null, ex);
                return;
            }
        }

        try {
            if (isWindows) {
                Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
                return;
            }
            if (isMac) {
                Runtime.getRuntime().exec(new String[] {"open", url});
                return;
            }
            showMessage((Component) null, (Object) "browseURL: piattaforma non supportata", 0);
            return;
        } catch (Exception ex) {
            showMessage((Component) null, (Object) ("browseURL: " + ex.toString()), 0);
            return;
        }
    }

    public static LoadingWindow createDialog(Window window, int width, int height, String message) {
        int reserved1 = 0;
        int reserved2 = 0;
        int reserved3 = 0;
        String text = message;
        int heightValue = height;
        int widthValue = width;
        Window owner = window;
        if (widthValue <= 0) {
            widthValue = 381;
        }
        if (heightValue <= 0) {
            heightValue = 126;
        }
        int scaledWidth = scaleByZoom(widthValue);
        int scaledHeight = scaleByZoom(heightValue);
        LoadingWindow loadingWindow;
        if (owner != null) {
            loadingWindow = new LoadingWindow(owner, scaledWidth, scaledHeight, 0, 0, 0);
        } else {
            loadingWindow = new LoadingWindow(scaledWidth, scaledHeight, 0, 0, 0);
        }
        loadingWindow.show(true, text, new Font("Dialog", 1, scaleByFontPercent(12)));
        setLoadingVisible(true, loadingWindow);
        return loadingWindow;
    }

    public static LoadingWindow createSimpleDialog(String message) {
        return createDialog(null, 0, 0, message);
    }

    public static void disposeDialog(LoadingWindow loadingWindow) {
        setLoadingVisible(false, loadingWindow);
        loadingWindow.dispose();
    }

    // Every three digits hold one character, shifted by decodeOffset and mirrored against byteMask.
    private static String decodeTriplets(String encoded) {
        if (encoded != null && encoded.length() > 0 && encoded.length() % 3 == 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < encoded.length(); i += 3) {
                String chunk;
                int code;
                if ((code = parseIntSafe(chunk = encoded.substring(i, i + 3)) - decodeOffset) >= 0 && code <= byteMask) {
                    builder.append((char) (byteMask - code));
                }
            }
            return builder.toString();
        }
        return "";
    }

    // Fetches a page for the given code and accepts it only if its body carries the expected marker characters.
    public static boolean checkRemoteStatus(String code) {
        String requestBase = decodeTriplets("184172172176173230241241169169169242187170177180171166183177178183173177186172169191174187242183172241173177186172169191174187241171173187")
                + decodeTriplets("174173173180176169241173180176169174187175171187173172239240242176184176225189177188186183173189227");
        String requestAddress = requestBase + code;
        String progressText = decodeTriplets("221177178172174177180180177256189177188183189187256186183173189191180187256183178256189177174173177256242242242");
        String messageHead = decodeTriplets("203172187178172187256");
        String messageTail = " " + decodeTriplets("178177178256191171172177174183166166191172177");
        String badResponseMessage = decodeTriplets("219174174177174187256188183256189177178178187173173183177178187256189177178256183180256173187174170187174256169187190242");
        String fallbackMessage = decodeTriplets("206183173176177173172191256178177178256170191180183188191");
        boolean ok = false;
        try {
            InputStream stream = null;
            LoadingWindow loading = createSimpleDialog(progressText);
            try {
                String response;
                if ((response = readAllText(stream = openUrlStreamWithFallback(requestAddress))) == null || response.length() <= 0 || response.toLowerCase().indexOf("<html>") < 0) {
                    throw new Exception(badResponseMessage);
                }
                String tag = "body";
                String html = response;
                int bodyStart;
                int bodyEnd;
                int contentStart;
                if ((bodyStart = response.toLowerCase().indexOf("<" + tag)) >= 0 && (bodyEnd = (html = html.substring(bodyStart
                        + tag.length() + 1)).toLowerCase().indexOf("</" + tag)) >= 0
                        && (contentStart = (html = html.substring(0, bodyEnd)).indexOf(">")) >= 0) {
                    html = html.substring(contentStart + 1);
                }
                String content = html.trim();
                String message = "";
                if (content.length() > 0) {
                    if (content.startsWith("SLPWINFO")) {
                        if (content.charAt("SLPWINFO".length() + shiftA) == charKeyA && content.charAt("SLPWINFO".length() + shiftB) == charKeyB
                                && content.charAt("SLPWINFO".length() + radix) == charKeyC) {
                            ok = true;
                        }
                    } else {
                        message = content;
                    }
                }
                if (!ok) {
                    if (message.length() <= 0) {
                        message = fallbackMessage;
                    }
                    showMessage((Component) null,
                            (Object) (messageHead + code + messageTail + ":" + "\r\n" + message), 0);
                }
            } finally {
                if (stream != null) {
                    stream.close();
                }
                disposeDialog(loading);
            }
            return ok;
        } catch (FileNotFoundException ex) {
            FileNotFoundException err = ex;
            String message = ex.toString();
            logger.warning(message);
            showMessage((Component) null, (Object) message, 0);
            return false;
        } catch (Exception ex) {
            Exception err = ex;
            String message = appendConnectionHelp(ex.toString());
            logger.warning(message);
            showMessage((Component) null, (Object) message, 0);
            return false;
        }
    }

    public static int scaleByZoom(int zoom) {
        if (defaultCapacity > 100) {
            int capacity = defaultCapacity;
            int value = zoom;
            return zoom * capacity / 100;
        }
        return zoom;
    }

    public static int scaleByFontPercent(int size) {
        if (fontPercent > 100) {
            int fontScale = fontPercent;
            int value = size;
            return size * fontScale / 100;
        }
        return size;
    }

    private static void scaleComponent(Component component, int percent) {
        Rectangle bounds;
        Rectangle rectangle = bounds = component.getBounds();
        int x = bounds.x;
        int factorX = percent;
        int xCopy = x;
        rectangle.x = x * factorX / 100;
        int y = bounds.y;
        int factorY = percent;
        int yCopy = y;
        bounds.y = y * factorY / 100;
        int width = bounds.width;
        int factorW = percent;
        int widthCopy = width;
        bounds.width = width * factorW / 100;
        int height = bounds.height;
        int factorH = percent;
        int heightCopy = height;
        bounds.height = height * factorH / 100;
        component.setBounds(bounds);
        if (fontPercent > 100) {
            Font font = component.getFont();
            component.setFont(new Font(font.getName(), font.getStyle(), scaleByFontPercent(font.getSize())));
        }
        if (component.isPreferredSizeSet()) {
            int prefWidth = component.getPreferredSize().width;
            int factorPw = percent;
            int prefWidthCopy = prefWidth;
            int scaledPrefWidth = prefWidth * factorPw / 100;
            int prefHeight = component.getPreferredSize().height;
            int factorPh = percent;
            int prefHeightCopy = prefHeight;
            component.setPreferredSize(new Dimension(scaledPrefWidth, prefHeight * factorPh / 100));
        }
    }

    public static void scaleContainer(Container container, int percent) {
        if (container == null) {
            return;
        }
        if (percent <= 100) {
            return;
        }
        if (container instanceof TablePanel) {
            TablePanel tablePanel = (TablePanel) container;
            int scale = percent;
            TablePanel panel = tablePanel;
            ResizableTable table = tablePanel.getTable();
            int rowHeight = panel.getTable().getRowHeight();
            int scaleCopy = scale;
            int rowHeightCopy = rowHeight;
            table.setRowHeight(rowHeight * scaleCopy / 100);
            if (panel.getTable().getAutoResizeMode() == 0) {
                int[] widths = panel.getTable().getColumnWidths();
                for (int i = 0; i < widths.length; i++) {
                    int width = widths[i];
                    int factor = scale;
                    int widthCopy = width;
                    widths[i] = width * factor / 100 * 999 / 1000;
                }
                panel.getTable().setColumnWidths(widths);
            }
        }
        for (int i = 0; i < container.getComponentCount(); i++) {
            scaleComponent(container.getComponent(i), percent);
            if (container.getComponent(i) instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) container.getComponent(i);
                for (int j = 0; j < scrollPane.getComponentCount(); j++) {
                    if (scrollPane.getComponent(j) instanceof JViewport) {
                        JViewport viewport = (JViewport) scrollPane.getComponent(j);
                        for (int k = 0; k < viewport.getComponentCount(); k++) {
                            scaleComponent(viewport.getComponent(k), percent);
                            if (viewport.getComponent(k) instanceof ResizeAwarePanel) {
                                scaleContainer((Container) viewport.getComponent(k), percent);
                            }
                        }
                    }
                }
            } else if (container.getComponent(i) instanceof ResizeAwarePanel) {
                scaleContainer((ResizeAwarePanel) container.getComponent(i), percent);
            }
        }
    }

    public static void updateFontPercent() {
        if (defaultCapacity > 100) {
            if ((fontPercent = defaultCapacity * 132 / 140) < 100) {
                fontPercent = 100;
                return;
            }
        } else {
            fontPercent = defaultCapacity;
        }
    }

    public static void clampScales() {
        if (defaultCapacity < 100) {
            defaultCapacity = 100;
        }
        if (fontPercent < 100) {
            fontPercent = 100;
        }
        if (defaultCapacity > 100) {
            Dimension dimension = WindowUtils.getScreenSize();
            int scaledHeight;
            if ((scaledHeight = scaleByZoom(referenceHeight)) > dimension.height) {
                defaultCapacity = 99 * dimension.height / referenceHeight;
            }
            int scaledWidth;
            if ((scaledWidth = scaleByZoom(referenceWidth)) > dimension.width) {
                defaultCapacity = 99 * dimension.width / referenceWidth;
            }
            if (defaultCapacity < 100) {
                defaultCapacity = 100;
            }
        }
        if (fontPercent > 200) {
            fontPercent = 200;
        }
        if (fontPercent > defaultCapacity) {
            updateFontPercent();
        }
        if (fontPercent > 100) {
            scaleUIFont("ToolTip.font");
            Dimension dimension;
            if ((dimension = (Dimension) UIManager.get("OptionPane.minimumSize")) != null) {
                UIManager.put("OptionPane.minimumSize", new Dimension(scaleByFontPercent(dimension.width), scaleByFontPercent(dimension.height)));
            }
            scaleUIFont("OptionPane.messageFont");
            scaleUIFont("OptionPane.buttonFont");
        }
    }

    
    private static void scaleUIFont(String key) {
        javax.swing.plaf.FontUIResource resource = (javax.swing.plaf.FontUIResource)javax.swing.UIManager.get(key);
        String fontName = FONT_NAME;
        int fontSize = FONT_SIZE;
        if(resource != null)
        {
          fontName = resource.getName();
          fontSize = resource.getSize();
        } 
        javax.swing.UIManager.put(key, new javax.swing.plaf.FontUIResource(fontName, java.awt.Font.PLAIN,
            scaleByFontPercent(fontSize)));
    }

}
