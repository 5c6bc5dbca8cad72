package appmain;
import app.form.BoundedTextField;
import app.form.CheckBoxField;
import app.form.CodedTextField;
import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.MultiLineTextField;
import app.form.NumericField;
import app.form.ResizeAwarePanel;
import app.form.StyledButton;
import app.form.TextFieldBase;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JComponent;

public final class CertOptionsWindow extends ResizeAwarePanel
{
	 String lastDialogPath = "";
	 private int columnWidth = 630;
	 SchemaNode currentNode = null;
	 private boolean allowRootEmpty = false;
	 private Object bufferA = null;
	 private Object bufferB = null;
	 private Vector choices = null;
	 private Vector keyComponents = null;
	 private ComboBoxField codeObjectBox = null;
	 private app.form.CheckBoxField debitoCheckbox = null;
	 private CodedTextField dataPrecettoField = null;
	 private NumericField quantitaField = null;
	 private ComboBoxField unitOfMeasureCombo = null;
	 private ComboBoxField nazioneProvenienzaCombo = null;
	 private BoundedTextField cuiField = null;
	 private NumericField nProvvField = null;
	 private NumericField annoProvField = null;
	 private CodedTextField dataProvvField = null;
	 private CodedTextField dataDecretoField = null;
	 private BoundedTextField codiceUnivocoPaField = null;
	 private ComboBoxField legalNatureField = null;
	 private boolean ritoEditable = AppConfig.debugEnabled || AppConfig.filterCc;
	 private boolean ruoloEditable = false;
	 private boolean showRuolo = AppConfig.ruoloVisible;
	 private boolean showRito = AppConfig.ritoVisible;
	 private ComboBoxField ruoloCombo = null;
	 ComboBoxField ritoCombo = null;
	 private ComboBoxField versioneCombo = null;
	 private ComboBoxField formatoTrasmissioneCombo = null;
	 private BoundedTextField codiceDestinatarioField = null;
	 private BoundedTextField pecDestinatarioField = null;
	 private BoundedTextField partitaIvaCessionarioField = null;
	 private BoundedTextField codiceFiscaleCessionarioField = null;
	 private BoundedTextField pecAvvocatoField = null;

	// Builds the input component for one schema element, adds it to the panel and advances the layout.
	private Component createField(JComponent panel, String path, String namespace, String elementName, String description, boolean required, SimpleType type, IntArrayPair layout)
	{
		Component field = null;
		if ((description == null) || (description.length() == 0))
		{
			description = type.pattern;
		}
		if (AppConfig.confirmExit)
		{
			if (!AppConfig.dirty && isRiferimentoNumeroCCIField(path))
			{
				return null;
			}
			if (isExcludedField(path))
			{
				return null;
			}
			if ((path != null) && path.contains("siecic/tipibase/") &&
					path.endsWith("/st:precisazioneCredito/attr:escluso") &&
					(AppConfig.schemaVersion.compareTo("Schema20210426") < 0))
			{
				return null;
			}
			switch (type.primitiveType)
			{
			case tpCurrency:
			case tpFloat:
			case tpDouble:
			case tpDecimal:
				if ((description != null) && (description.length() > 0))
				{
					if (description.toLowerCase().equals("formato numerico accettato per l'indicazione di tutti gli importi"))
					{
						description = "";
					}
					if (description.toLowerCase().equals("specifica di un importo"))
					{
						description = "";
					}
					if ((elementName != null) && required)
					{
						if (elementName.equals("TotaleAttivo") || (elementName.equals("TotaleSpese")))
						{
							description = "";
						}
					}
				}
				break;
			default:
				if ((description != null) && (description.length() > 0))
				{
					if (description.toLowerCase().equals("codice fiscale, utilizzato per definire ed all'occorrenza identificare univocamente un soggetto coinvolto nel procedimento."))
					{
						description = "utilizzato per definire o identificare univocamente un soggetto coinvolto nel procedimento";
					}
				}
				break;
			}
			if (type.primitiveType == PrimitiveType.tpString)
			{
				if ((path != null) &&
						(path.endsWith("/pt:AttoIntroduttivo/CronologicoPignoramento") || path
								.endsWith("/evt:avvisoVendita/attr:lotto") || path
								.endsWith("/evt:verbaleAggiudicazione/attr:lotto") || path
								.endsWith("/evt:depositoPrezzo/attr:lotto") || path
								.endsWith("/evt:istanzaRevocaDecadenzaAggiudicatario/attr:lotto") || path
								.endsWith("/evt:verbaleAstaDeserta/attr:lotto") || path
								.endsWith("/pt:AttoProcedimento/lotto")))
				{
					type.primitiveType = PrimitiveType.tpInt;
					type.fractionDigits = 0;
				}
			}
			if (type.primitiveType == PrimitiveType.tpString)
			{
				if ((path != null) &&
						(path.endsWith("/pt:AttoProcedimento/Passivo/UsciteProcedura/CompensiProfessionisti") || path
								.endsWith("/pt:AttoProcedimento/Passivo/UsciteProcedura/RitenuteInteressi")))
				{
					type.primitiveType = PrimitiveType.tpFloat;
				}
			}
		}
		if (elementName == null)
		{
			elementName = "";
		}
		String label = elementName;
		if ((elementName != null) && label.equals("codicefiscale"))
		{
			label = "Codice fiscale";
		}
		if ((type.typeName != null) && type.typeName.toLowerCase().equals("codicefiscale"))
		{
			description = "";
		}
		if ((elementName != null) && elementName.equals("cfParte"))
		{
			label = "Codice fiscale della parte";
		}
		if ((elementName != null) && elementName.equals("cfBeneficiario"))
		{
			label = "Codice fiscale Beneficiario";
			description = "";
		}
		if ((elementName != null) && elementName.equals("cfEsperto"))
		{
			label = "Codice fiscale esperto";
			description = "";
		}
		if ((description != null) && (description.length() > 0))
		{
			label = label + " (" + description + ")";
		}
		String fieldName = elementName;
		String toolTip = "";
		String defaultValue = null;
		boolean search = false;
		int savedX = -1;
		int width = columnWidth;
		int numberWidth = 150;
		int spacing = 50;
		int minLength = type.minLength;
		int maxLength = type.maxLength;
		boolean strict = false;
		if (AppConfig.confirmExit)
		{
			if ((path != null) && path.endsWith("/pt:RiferimentoProcedimento/pt:numero"))
			{
				label = "Numero del procedimento";
				layout.counts[0] += 20;
			}
			if ((path != null) && path.endsWith("/pt:RiferimentoProcedimento/pt:numero/attr:sub"))
			{
				numberWidth = 100;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				setXAfterLast(panel, layout, 20);
			}
			if ((path != null) && path.endsWith("/pt:RiferimentoProcedimento/pt:numero/attr:numeroCCI"))
			{
				width = 100;
				numberWidth = 100;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				setXAfterLast(panel, layout, 20);
			}
			if ((path != null) && path.endsWith("/pt:RiferimentoProcedimento/pt:anno"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				setXAfterLast(panel, layout, 20);
			}
			if ((path != null) && path.endsWith("/pt:GradoPrecedenteReclamo/pt:Fascicolo/attr:ufficio"))
			{
				required = true;
			}
			if ((path != null) && path.endsWith("/pt:GradoPrecedenteReclamo/pt:Provvedimento/attr:ufficio"))
			{
				required = true;
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/codVestanet"))
			{
				label = "Codice Vestanet";
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/CUI"))
			{
				if (AppConfig.recipientCode.equals("RicorsoReclamoSospensiva") ||
						AppConfig.recipientCode.equals("RicorsoImmigrazioneConvalida"))
				{
				}
				else
				{
					required = false;
				}
				label = "CUI (Codice Univoco Identificativo)";
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/nProvv"))
			{
				label = "Numero provvedimento impugnato";
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/annoProv"))
			{
				type.primitiveType = PrimitiveType.tpGYear;
				label = "Anno provvedimento impugnato";
				if (AppConfig.recipientCode.equals("RicorsoImmigrazione35Dublino"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 230;
				}
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/dataProvv"))
			{
				label = "Data notifica provvedimento impugnato";
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/istanzaSospensione"))
			{
				required = false;
				label = "Motivazione per l'istanza di sospensione";
			}
			if ((path != null) && (path.endsWith("at:RiferimentoParte/at:dettagli/at:nome") || path
					.endsWith("eventi/crisiimpresa/pt:IstanzaEvento/evtCC:nome") || path
					.endsWith("eventi/crisiimpresa/evtCC:ComMessaMoraContraente/evtCC:nome") || path
					.endsWith("eventi/crisiimpresa/evtCC:ComScioglimentoContratto/evtCC:nome") || path
					.endsWith("eventi/parte/evp:IstanzaRevocaMisureProtettive/evp:nome")))
			{
				required = false;
				label = label + " (da specificare solo se persona fisica)";
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiFascicoloImpugnato/Provvedimento/Anno"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 200;
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiFascicoloImpugnato/Provvedimento/Data"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 280;
				spacing += 20;
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiFascicoloImpugnato/Fascicolo/Anno"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 200;
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiImpugnazione/annoFascicolo"))
			{
				type.primitiveType = PrimitiveType.tpGYear;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 200;
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiImpugnazione/tipoImpugnazione"))
			{
				label = "Tipo impugnazione";
				if ((type.facetList != null) && (type.facetList.size() > 0))
				{
					type.facetList.setElementAt("840-8  -  Decreto ex art. 840-octies cpc", 1);
					type.facetList.setElementAt("840-12 -  Art. 840-duodecies co.2 c.p.c.", 2);
					type.facetList.setElementAt("GEN    -  Impugnazione generica", 3);
					type.facetList.setElementAt("840-15 -  Art. 840 quinquiesdecies co. 2 C.p.c.", 4);
				}
			}
			if ((path != null) && path.endsWith("/DatiReclamo/attr:grado"))
			{
				width = 150;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				setXAfterLast(panel, layout, 70);
			}
			if ((path != null) && isMinoreField(path) && path.endsWith("/attr:ignoto"))
			{
				width = 90;
			}
			if ((path != null) && isMinoreField(path) && path.endsWith("/attr:infrasedicenne"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 110;
				layout.counts[0] += 23;
				width = 150;
			}
			if ((path != null) && path.endsWith("/st:DatiCatastali/st:sezione"))
			{
				required = false;
			}
			if ((path != null) && path.endsWith("/Custode/at:nome"))
			{
				required = false;
			}
			if ((path != null) && (path.endsWith("/evt:curatore/at:nome") || path.endsWith("/curatore/at:nome")))
			{
				required = false;
			}
			if ((path != null) && path.endsWith(":ModelloF23/attr:ID"))
			{
				minLength = 17;
				maxLength = 17;
			}
			if ((path != null) && path.endsWith("pt:MarcheLottoMatica/pt:Marca/attr:ID"))
			{
				minLength = 14;
				maxLength = 14;
			}
			if ((path != null) && path.endsWith("/st:TitoloEsecutivo/st:descrizione"))
			{
				maxLength = 80;
			}
			if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato") && (path != null) && path.endsWith("/dataNotificaPignoramento"))
			{
				required = true;
			}
			if (AppConfig.isConcorsuale(AppConfig.currentProcedure))
			{
				if ((path != null) && path.endsWith(":AttoIntroduttivo/TipoConcordato/ordinario"))
				{
					label = "Riferimento";
					if ((type.facetList != null) && (type.facetList.size() > 0))
					{
						type.facetList.setElementAt("lettera a) art. 160 L.F. I comma", 1);
						type.facetList.setElementAt("lettera b) art. 160 L.F. I comma", 2);
						type.facetList.setElementAt("sia lettera a) che lettera b) art. 160 L.F. I comma", 3);
					}
				}
				if ((path != null) && path.endsWith(":AttoIntroduttivo/TipoConcordato/ordinario/attr:DivisioneCrediti"))
				{
					label = "Suddivisione dei crediti in classi";
				}
				if ((path != null) && path.endsWith(":AttoIntroduttivo/TipoConcordato/ordinario/attr:Relazione1602c"))
				{
					label = "Art. 160 L.F. II comma";
				}
				if ((path != null) && path.endsWith(":AttoIntroduttivo/TipoConcordato/ordinario/attr:TransazioneExArt182Ter"))
				{
					label = "Transazione ex art. 182 ter L.F.";
				}
			}
			if ((path != null) && (path.endsWith("/pt:AttoProcedimento/RapportoImmobiliare/Parti/Creditori/Importo") || path
					.endsWith("/pt:AttoProcedimento/RapportoMobiliare/Parti/Creditori/Importo") || path
					.endsWith("/pt:AttoProcedimento/RapportoImmobiliare/Attivo/Mobiliare/Lotto/ValoreAggiudicazione") || path
					.endsWith("/pt:AttoProcedimento/RapportoMobiliare/Attivo/Mobiliare/Lotto/ValoreAggiudicazione")))
			{
				type.primitiveType = PrimitiveType.tpCurrency;
				type.fractionDigits = 2;
			}
			if ((path != null) && AppConfig.isConcorsuale(AppConfig.currentProcedure) && isRuoloField(elementName, path))
			{
				if (path.endsWith("/pt:AttoProcedimentoConc/pt:procedimento/attr:ruolo") || path
						.endsWith("/pt:AttoIntroduttivoPU/pt:destinazione/attr:ruolo") || path
						.endsWith("/pt:AttoIntroduttivoPU/pt:procedimento/attr:ruolo"))
				{
					showRuolo = true;
				}
				if (AppConfig.selecting || AppConfig.isCciOrUnitary(AppConfig.currentCategory))
				{
					showRuolo = true;
				}
				if (showRuolo && AppConfig.mailDraftMode)
				{
					ruoloEditable = true;
				}
				type.enumValues.clear();
				type.facetList.clear();
				type.enumValues.add("VolontariaGiurisdizione");
				type.facetList.add("Volontaria Giurisdizione");
				type.enumValues.add("ProcedimentoUnitario");
				type.facetList.add("Procedimento Unitario");
			}
			if (!AppConfig.filtering && showRito && showRuolo && isRuoloField(elementName, path))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 380;
			}
			if ((AppConfig.filtering || AppConfig.filterGp)
					&& AppConfig.modified && required && isRuoloField(elementName, path))
			{
				if ((type.userData == null) || (((String)type.userData).length() <= 0))
				{
					if ((type.enumValues != null) && (type.enumValues.size() == 2))
					{
						type.userData = type.enumValues.get(1);
					}
				}
			}
			if (AppConfig.dryRun2)
			{
				if (isRuoloField(elementName, path))
				{
					if (AppConfig.recipientCode.equals("PagamentoRichiesta"))
					{
						showRuolo = true;
						ruoloEditable = true;
						type.enumValues.clear();
						type.facetList.clear();
						type.enumValues.add("Notifiche");
						type.facetList.add("Notifiche");
						type.enumValues.add("EsecuzioniCivili");
						type.facetList.add("Esecuzioni Civili");
						type.enumValues.add("Pagamenti");
						type.facetList.add("Pagamenti");
						if (AppConfig.modified)
						{
							type.userData = null;
							AppConfig.docYear = "Notifiche";
						}
					}
					else
					{
						type.userData = null;
						if (AppConfig.recipientCode.equals("RichiestaParte"))
						{
							AppConfig.docYear = "Notifiche";
						}
						if (AppConfig.recipientCode.equals("RichiestaPignoramento"))
						{
							AppConfig.docYear = "EsecuzioniCivili";
						}
						if (AppConfig.recipientCode.equals("RichiestaRicercaBeni"))
						{
							AppConfig.docYear = "EsecuzioniCivili";
						}
						if (AppConfig.recipientCode.equals("RichiestaRestituzioneSomme"))
						{
							AppConfig.docYear = "Pagamenti";
						}
						if (AppConfig.recipientCode.equals("RichiestaParteDebito"))
						{
							AppConfig.docYear = "Notifiche";
						}
						if (AppConfig.recipientCode.equals("RichiestaPignoramentoDebito"))
						{
							AppConfig.docYear = "EsecuzioniCivili";
						}
						if (AppConfig.recipientCode.equals("RichiestaIntegrazionePagamenti"))
						{
							AppConfig.docYear = "Pagamenti";
						}
					}
				}
				if ((elementName != null) && elementName.equals("civico"))
				{
					if ((path != null) && path.endsWith("/at:Indirizzo/at:civico"))
					{
						BoundedTextField field2 = getNextSibling(panel);
						if (field2 != null)
						{
							if (field2.required)
							{
								required = true;
							}
						}
					}
				}
				if ((path != null) && (path.endsWith("/st:BeneMobile/st:riferimentoInventario") || path.endsWith("/st:BeneMobile/st:dataInventario")))
				{
					required = true;
				}
			}
			if (AppConfig.chainMode)
			{
				if (isRuoloField(elementName, path))
				{
					type.userData = null;
					AppConfig.docYear = "AffariCiviliMinorenni";
				}
			}
			if (AppConfig.filtering)
			{
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Ruolo"))
				{
					label = "Ruolo";
					width = 210;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Rito"))
				{
					label = "Rito";
					width = 350;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 280;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Numero"))
				{
					width = 150;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Sub"))
				{
					width = 100;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					setXAfterLast(panel, layout, 20);
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:SubSocio"))
				{
					width = 100;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					setXAfterLast(panel, layout, 20);
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:NumeroCCI"))
				{
					width = 100;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					setXAfterLast(panel, layout, 20);
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Anno"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					setXAfterLast(panel, layout, 20);
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Numero"))
				{
					width = 150;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Bis"))
				{
					width = 100;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 180;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Anno"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 300;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Tipo"))
				{
					width = 280;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Natura"))
				{
					width = 250;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 380;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:DataNotifica"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 160;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:DataEmissione"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 310;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:DataComunicato"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 460;
				}
				if ((path != null))
				{
					if (path.endsWith("/at:Parte/at:luogoNascita") || path
							.endsWith("/at:Parte/at:nazioneNascita") || path
							.endsWith("/at:Controparte/at:luogoNascita") || path
							.endsWith("/at:Controparte/at:nazioneNascita"))
					{
						width = 510;
						String[] arow = new String[1];
						arow[0] = "*";
						applyYOffset(panel, arow, layout);
						savedX = layout.x[0];
						layout.x[0] = 120;
					}
					if (path.endsWith("/at:Parte/at:Notifica/attr:tipo") || path
							.endsWith("/at:Controparte/at:Notifica/attr:tipo"))
					{
						width = 300;
						String[] arow = new String[1];
						arow[0] = "*";
						applyYOffset(panel, arow, layout);
						savedX = layout.x[0];
						layout.x[0] = 180;
					}
					if (path.endsWith("/at:Parte/at:pubblicoMinistero") || path
							.endsWith("/at:Controparte/at:pubblicoMinistero"))
					{
						search = true;
					}
					if (path.endsWith("/bt:MateriaRicorso/bt:materia"))
					{
						search = true;
					}
				}
			}
			if (AppConfig.dryRun2)
			{
				if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/AnnoAutorizzazione"))
				{
					type.primitiveType = PrimitiveType.tpGYear;
				}
			}
		}
		if (AppConfig.locked)
		{
			if ((path != null) &&
					path.endsWith("/FatturaElettronicaHeader/DatiTrasmissione/IdTrasmittente/IdCodice"))
			{
				label = "Codice Fiscale";
				if (AppConfig.evosLevel != EvosLevel.evoslNone)
				{
					if (!EvoSlBridge.launchedExternally)
					{
						label = label + " (vedi \"Utilit\u00E0 - Configurazione studi\" per invio in proprio)";
					}
				}
				strict = true;
			}
			else if ((path != null) && path.endsWith("IdFiscaleType/IdCodice"))
			{
				label = "Partita IVA";
			}
			else if ((path != null) && path
					.endsWith("/CessionarioCommittente/DatiAnagrafici/IdFiscaleIVA/IdCodice"))
			{
				label = "Partita IVA";
			}
			if ((path != null) && path
					.endsWith("FatturaElettronicaHeader/DatiTrasmissione/IdTrasmittente/IdCodice"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 130;
			}
			if ((path != null) && path.endsWith("DatiTrasmissioneType/PECDestinatario"))
			{
				label = "PEC Destinatario - per l'invio diretto a SdI";
			}
			if ((path != null) && path.endsWith("DatiAnagraficiCedenteType/CodiceFiscale"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 480;
			}
			if ((path != null) && path.endsWith("DatiAnagraficiCessionarioType/CodiceFiscale"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 480;
			}
			if ((path != null) && path.endsWith("AnagraficaType/Titolo"))
			{
				width = 170;
			}
			if ((path != null) && path.endsWith("IndirizzoType/Indirizzo"))
			{
				width = 450;
			}
			if ((path != null) && path.endsWith("IndirizzoType/NumeroCivico"))
			{
				width = 100;
				minLength = 1;
				maxLength = 8;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 490;
			}
			if ((path != null) && path.endsWith("IndirizzoType/Comune"))
			{
				width = 580;
			}
			if ((path != null) && path.endsWith("DettaglioLineeType/TipoCessionePrestazione"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 250;
				width = 200;
				numberWidth = 200;
			}
			if ((path != null) && path.endsWith("DatiRitenutaType/CausalePagamento"))
			{
				label = label + " (A = prestazioni di lavoro autonomo - professionisti - v. MOD. 770S)";
			}
			if ((path != null) && path.endsWith(":IscrizioneREAType/Ufficio"))
			{
				minLength = 2;
				maxLength = 2;
				strict = true;
			}
			if ((type.typeName != null) && type.typeName.equals("NazioneType"))
			{
				minLength = 2;
				maxLength = 2;
				strict = true;
				label = "PAESE (Sigla)";
			}
			if ((type.typeName != null) && type.typeName.equals("CodiceDestinatarioType"))
			{
				minLength = 6;
				maxLength = 7;
				strict = true;
				label = label + " (in assenza impostare 0000000, se a non residenti XXXXXXX)";
			}
			if ((type.typeName != null) && type.typeName.equals("DivisaType"))
			{
				minLength = 3;
				maxLength = 3;
				strict = true;
			}
			if ((type.typeName != null) && type.typeName.equals("String10Type"))
			{
				minLength = 1;
				maxLength = 10;
			}
			if ((type.typeName != null) && type.typeName.equals("String15Type"))
			{
				minLength = 1;
				maxLength = 15;
			}
			if ((type.typeName != null) && type.typeName.equals("String20Type"))
			{
				minLength = 1;
				maxLength = 20;
			}
		}
		if (AppConfig.attiUpdateNeeded)
		{
			if ((path != null) && path.endsWith("/partitaIVA"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 400;
			}
			if ((path != null) && path.endsWith("/tParte/PersonaFisica/codiceFiscale") && allowRootEmpty && (bufferA != null) &&
					((((Integer)bufferA).intValue() == 0) ||
					((((Integer)bufferA).intValue() <= 0) && (bufferB != null) && (((Integer)bufferB).intValue() == 0))))
			{
				layout.counts[0] += 20;
				FieldLabel fieldLabel;
				fieldLabel = addTextRow(panel, "lbNotificaInProprioR1", "Immettere il codice fiscale del mittente per effettuare una notifica in proprio", layout, 23);
				fieldLabel.setForeground(Color.RED);
			}
		}
		String[] nameOut = new String[1];
		String[] labelOut = new String[1];
		String[] toolTipOut = new String[1];
		String[] rowOut = new String[1];
		int[] xOut = new int[1];
		int[] widthOut = new int[1];
		int[] extraOut = new int[1];
		int[] maxLengthOut = new int[1];
		String[] actionOut = new String[1];
		String[] defaultOut = new String[1];
		int configRow = readConfigRow(
			path,
			nameOut,
			labelOut,
			toolTipOut,
			rowOut,
			xOut,
			widthOut,
			extraOut,
			maxLengthOut,
			actionOut,
			defaultOut);
		if (configRow >= 0)
		{
			if ((nameOut[0] != null) && (nameOut[0].length() > 0))
			{
				fieldName = nameOut[0];
			}
			if ((labelOut[0] != null) && (labelOut[0].length() > 0))
			{
				label = labelOut[0];
			}
			if ((toolTipOut[0] != null) && (toolTipOut[0].length() > 0))
			{
				toolTip = toolTipOut[0];
			}
			applyYOffset(panel, rowOut, layout);
			if (AppConfig.confirmExit)
			{
				if ((path != null) && path
						.endsWith("/at:Indirizzo/at:civico"))
				{
					if (rowOut.length > 0)
					{
						if ((rowOut[0] != null) && (rowOut[0].length() > 0))
						{
							if (rowOut[0].equals("*"))
							{
								int index = panel.getComponentCount() - 1;
								if ((index >= 0) &&
										(index < panel.getComponentCount()))
								{
									Component component = panel
										.getComponent(index);
									if (component != null)
									{
										Rectangle bounds;
										bounds = component.getBounds();
										bounds.width = 530;
										component
											.setBounds(bounds);
									}
								}
							}
						}
					}
				}
				if (!AppConfig.dirty && (path != null) && path.endsWith("/pt:RiferimentoProcedimentoConc/pt:anno"))
				{
					xOut[0] = 300;
				}
			}
			if (xOut[0] > 0)
			{
				savedX = layout.x[0];
				layout.x[0] = xOut[0];
			}
			if (widthOut[0] > 0)
			{
				width = widthOut[0];
				numberWidth = widthOut[0];
			}
			if (maxLengthOut[0] > 0)
			{
				maxLength = maxLengthOut[0];
			}
			if ((actionOut[0] != null) && (actionOut[0].length() > 0) && actionOut[0].equals("cerca"))
			{
				search = true;
			}
			if ((defaultOut[0] != null) && (defaultOut[0].length() > 0))
			{
				defaultValue = defaultOut[0];
			}
		}
		if (AppConfig.confirmExit)
		{
			if ((path != null) && path.endsWith("/st:BeneMobile/st:quantita"))
			{
				savedX = layout.x[0];
				layout.x[0] += 100;
				layout.counts[0] -= 40;
			}
		}
		Vector references = new Vector();
		IdentityConstraintKind[] keySet = SchemaTreeBuilder.resolveConstraintTypes(type,
				currentNode, references);
		if (SchemaTreeBuilder.containsConstraintType(keySet, IdentityConstraintKind.icKey) ||
				SchemaTreeBuilder.containsConstraintType(keySet, IdentityConstraintKind.icUnique))
		{
			if (keyComponents == null)
			{
				keyComponents = new Vector();
			}
			keyComponents.add(type);
			if (!required)
			{
				if ((type.unionTypes != null) && (type.unionTypes.size() > 0))
				{
					SchemaTreeModel model = SchemaTreeBuilder
						.getTreeOf((SchemaNode)currentNode.defaultInstance);
					for (int index = 0; index < type.unionTypes.size(); index++)
					{
						String name = (String)type.unionTypes
							.elementAt(index);
						DateUtils constraint;
						constraint = SchemaTreeBuilder.findConstraint(
								model.pendingNodes, name);
						if (constraint != null)
						{
							if (constraint.kind == IdentityConstraintKind.icKey ||
									constraint.kind == IdentityConstraintKind.icUnique)
							{
								// a key that some keyref points to must be filled in
								for (int index2 = 0; index2 < model.pendingNodes.size(); index2++)
								{
									DateUtils next = (DateUtils)model.pendingNodes
										.elementAt(index2);
									if (next.kind == IdentityConstraintKind.icKeyRef)
									{
										if (next.parent == constraint)
										{
											required = true;
											break;
										}
									}
								}
								break;
							}
						}
					}
				}
			}
		}
		if (SchemaTreeBuilder.containsConstraintType(keySet, IdentityConstraintKind.icKeyRef))
		{
			if (choices == null)
			{
				choices = new Vector();
			}
			choices.add(type);
			Vector itemValues = new Vector();
			Vector itemLabels = new Vector();
			if (!required)
			{
				itemValues.add("");
				itemLabels.add("");
			}
			if ((fieldName != null) && (fieldName.equals(elementName)))
			{
				label = "";
			}
			String caption = "";
			String[] targetNames = new String[references.size()];
			for (int index = 0; index < references.size(); index++)
			{
				NamedRef reference = (NamedRef)references.elementAt(index);
				itemValues.add(reference.id);
				itemLabels.add(reference.schemaName);
				targetNames[index] = null;
				if (reference.referenceTarget != null)
				{
					if ((reference.referenceTarget.cachedValue != null))
					{
						String targetName = ((SchemaNode)reference.referenceTarget
							.cachedValue).ifCondition;
						if (targetName != null && targetName.length() > 0)
						{
							int duplicate = -1;
							for (int prev = 0; prev < index; prev++)
							{
								if (targetNames[prev] != null)
								{
									if (targetNames[prev].equals(targetName))
									{
										duplicate = prev;
										break;
									}
								}
							}
							if (duplicate < 0)
							{
								targetNames[index] = targetName;
							}
						}
					}
				}
			}
			for (int index = 0; index < targetNames.length; index++)
			{
				if (targetNames[index] != null)
				{
					if (caption != null)
					{
						if ((caption.length() > 0))
						{
							caption = caption + " / ";
						}
					}
					caption = caption + targetNames[index];
				}
			}
			if (AppConfig.refreshing)
			{
				if ((path != null) && path.endsWith("/at:RiferimentoSoggetto/benePignorato/attr:refBene"))
				{
					if ((AppConfig.docYear != null))
					{
						if ((AppConfig.docYear.equals("EspropriazioniImmobiliari")))
						{
							caption = "Bene Immobile";
						}
					}
				}
			}
			if ((label != null) && (label.length() > 0))
			{
				caption = label;
			}
			else
			{
				if ((caption != null) && (caption.length() > 0))
				{
					String capitalized = AppConfig.capitalizeFirst(caption);
					fieldName = capitalized;
					caption = "(" + capitalized + ")";
				}
			}
			if ((type.cachedValue != null))
			{
				fieldName = ((SchemaNode)type.cachedValue).ifCondition;
				caption = fieldName + " " + caption;
			}
			field = createComboField(
				panel,
				fieldName,
				caption,
				layout,
				width,
				itemValues,
				itemLabels,
				-1,
				required);
			((ComboBoxField)field).addActionListener(
				new PanelAction7Listener(this));
			if (AppConfig.confirmExit)
			{
				if ((path != null))
				{
					if (path.contains("siecic/concorsuali/curatore/"))
					{
						if (path.endsWith("/pt:AttoProcedimento/Beni/DirittiBeni/attr:refBene") || path
								.endsWith("/st:RiferimentoInsinuazione/Beni/DirittiBeni/attr:refBene"))
						{
							if (itemValues.size() == 1)
							{
								type.userData = itemValues.get(0);
								ComboBoxField combo = (ComboBoxField)field;
								combo.setSelectedIndex(0);
								combo.setVisible(false);
								if (combo.linkedComponent != null)
								{
									FieldLabel fieldLabel = (FieldLabel)combo.linkedComponent;
									fieldLabel.setVisible(false);
								}
								spacing = 0;
							}
						}
					}
				}
			}
		}
		else
		{
			if (AppConfig.confirmExit)
			{
				if ((path != null) && path.contains("siecic/tipibase/"))
				{
					if (path.endsWith("/st:BeneMobile/st:tipologia"))
					{
						if (AppConfig.pendingItems.size() > 0)
						{
							if (type.enumValues == null)
							{
								type.enumValues = new Vector();
							}
							if (type.facetList == null)
							{
								type.facetList = new Vector();
							}
							type.enumValues.clear();
							type.facetList.clear();
							if (!required)
							{
								type.enumValues.add("");
								type.facetList.add("");
							}
							for (int index = 0; index < ((ArrayList)AppConfig.pendingItems
								.get(0)).size(); index++)
							{
								String s = (String)(((ArrayList)AppConfig.pendingItems
									.get(0)).get(index));
								s = s.toUpperCase();
								String text = (String)(((ArrayList)AppConfig.pendingItems
									.get(1)).get(index));
								type.enumValues.add(s);
								type.facetList.add(s + " - " + text);
							}
							if (AppConfig.recipientName != null)
							{
								if (AppConfig.recipientName.toLowerCase().contains("siecic/concorsuali"))
								{
									search = true;
								}
							}
						}
					}
				}
			}
			switch (type.primitiveType)
			{
			case tpCurrency:
				if (AppConfig.confirmExit)
				{
					if ((path != null) && (path.endsWith("/TipoDecreto/somma") || path
							.endsWith("/TipoDecreto/somma-beni") || path
							.endsWith("/TipoDecreto/oneri-condominiali") || path
							.endsWith("/TipoDecreto/consegna-beni")))
					{
						fieldName = "Importo richiesto";
						label = "Importo richiesto";
					}
				}
				field = createNumericField(
					panel,
					fieldName,
					label,
					"",
					layout,
					numberWidth,
					required,
					type.fractionDigits,
					type.lengthFacet,
					type.totalDigits,
					null);
				if (AppConfig.confirmExit)
				{
					if (isValoreCausaField(elementName, path))
					{
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.currentDirectory != null) &&
									(AppConfig.currentDirectory.length() > 0))
							{
								type.userData = AppConfig.currentDirectory;
							}
						}
					}
					if ((path != null) && (path.endsWith("/TipoDecreto/somma") || path
							.endsWith("/TipoDecreto/somma-beni") || path
							.endsWith("/TipoDecreto/oneri-condominiali") || path
							.endsWith("/TipoDecreto/consegna-beni")))
					{
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.judgeName != null) &&
									(AppConfig.judgeName.length() > 0))
							{
								type.userData = AppConfig.judgeName;
							}
						}
					}
					if (AppConfig.confirmExit && AppConfig.modified)
					{
						if ((path != null) && path
								.endsWith("pt:ContributoUnificato/pt:Importo"))
						{
							if ((type.userData == null) ||
									(((String)type.userData).length() <= 0))
							{
								if ((AppConfig.procedureCourt != null) &&
										(AppConfig.procedureCourt.length() > 0))
								{
									type.userData = AppConfig.procedureCourt;
								}
							}
						}
					}
				}
				break;
			case tpFloat:
			case tpDouble:
			case tpDecimal:
				int digits = type.fractionDigits;
				if ((digits <= 0))
				{
					digits = 2;
				}
				if (AppConfig.confirmExit)
				{
					if ((path != null) && path.toLowerCase()
							.endsWith("dirittireali/attr:quota"))
					{
						digits = 7;
					}
				}
				field = createNumericField(
					panel,
					fieldName,
					label,
					"",
					layout,
					numberWidth,
					required,
					digits,
					type.lengthFacet,
					type.totalDigits,
					type.memberTypes);
				if (AppConfig.locked)
				{
					if ((type.typeName != null) && (type
							.typeName.equals("Amount8DecimalType")))
					{
						((NumericField)field)
							.setMaxDecimals(8);
						((NumericField)field)
							.setMinDecimals(2);
					}
					if ((type.typeName != null))
					{
						if ((type.typeName.equals("QuantitaType")))
						{
							((NumericField)field)
								.setMaxDecimals(8);
							((NumericField)field)
								.setMinDecimals(2);
						}
					}
				}
				if (AppConfig.confirmExit)
				{
					if ((path != null) && path.toLowerCase()
							.endsWith("dirittireali/attr:quota"))
					{
						StyledButton button = AppConfig.createButton(
							field,
							"spFrazioneQuota" + elementName,
							field.getX() + field.getWidth(),
							field.getY(),
							23,
							"Calcola",
							"calculator_edit.png",
							new ApplyActionListener(this));
						panel.add(button);
					}
					if ((path != null) && path
							.endsWith("/st:BeneMobile/st:quantita"))
					{
						quantitaField = (NumericField)field;
					}
				}
				break;
			case tpBool:
				field = addCheckRow(
					panel,
					fieldName,
					label,
					layout,
					width);
				spacing -= 10;
				if ((type.fixedValue != null))
				{
					type.userData = Boolean.valueOf(type.fixedValue);
					field.setVisible(false);
				}
				if (AppConfig.confirmExit)
				{
					if ((path != null) && (path
							.endsWith("pt:ContributoUnificato/pt:Importo/attr:debito")))
					{
						debitoCheckbox = (CheckBoxField)field;
						if (AppConfig.modified)
						{
							if ((AppConfig.procedureCourt != null) &&
									(AppConfig.procedureCourt.length() > 0))
							{
								type.userData = AppConfig.procedureOpen;
							}
						}
					}
					if ((path != null) && path
							.contains("TipologiaAdozione/") && (path
							.endsWith("NazionaleStandard") || path
							.endsWith("Internazionale") || path
							.endsWith("NazionaleFuoriDistretto")))
					{
						type.userData = true;
						field.setVisible(false);
					}
				}
				break;
			case tpDate:
				field = createDateField(
					panel,
					type.baseTypeName,
					type.targetNamespace,
					fieldName,
					label,
					layout,
					required);
				if (AppConfig.refreshing)
				{
					if ((path != null) && path.endsWith("/at:RiferimentoSoggetto/dataNotificaPrecetto"))
					{
						if (currentNode.ifCondition != null && currentNode
								.ifCondition.equals("DatiDebitore") || currentNode.ifCondition != null && currentNode.ifCondition.equals("EstensioneAnagrafica") && AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoDebitore"))
						{
							dataPrecettoField = (CodedTextField)field;
						}
					}
				}
				break;
			case tpDateTime:
				field = createDateTimeField(
					panel,
					type.baseTypeName,
					type.targetNamespace,
					fieldName,
					label,
					layout,
					required);
				break;
			case tpTime:
				field = createTimeField(
					panel,
					fieldName,
					label,
					layout,
					required);
				break;
			case tpInt:
				field = createNumericField(
					panel,
					fieldName,
					label,
					"",
					layout,
					numberWidth,
					required,
					0,
					type.lengthFacet,
					type.totalDigits,
					type.memberTypes);
				if (AppConfig.confirmExit)
				{
					if (isRiferimentoNumeroField(path))
					{
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.procedureId != null) &&
									(AppConfig.procedureId.length() > 0))
							{
								type.userData = AppConfig.procedureId;
							}
						}
					}
					if (isRiferimentoNumeroSubField(path))
					{
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.procedureCode != null) &&
									(AppConfig.procedureCode.length() > 0))
							{
								type.userData = AppConfig.procedureCode;
							}
						}
					}
					if (isRiferimentoNumeroCCIField(path))
					{
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.procedureType != null) &&
									(AppConfig.procedureType.length() > 0))
							{
								type.userData = AppConfig.procedureType;
							}
						}
					}
				}
				break;
			case tpString:
			case tpNormString:
			case tpAny:
				if (isUfficioCodeField(elementName, path))
				{
					if (!AppConfig.schemaVersion.equals("Schema20090710"))
					{
						search = true;
						if (!isUfficioField(elementName, path))
						{
							width -= 30;
						}
						if (type.enumValues == null)
						{
							type.enumValues = new Vector();
						}
						if (type.facetList == null)
						{
							type.facetList = new Vector();
						}
						type.enumValues.clear();
						type.facetList.clear();
						type.enumValues.add("");
						type.facetList.add("");
						if (!AppConfig.fileExists(AppConfig.basePath + "Atto.enc") && isUfficioField(elementName, path))
						{
							ArrayList arrayList = AppConfig.getVisibleProcedures();
							for (int index = 0; index < arrayList.size(); index++)
							{
								type.enumValues.add(((AttachmentRecord)arrayList
									.get(index)).code);
								type.facetList.add(((AttachmentRecord)arrayList
									.get(index)).description);
							}
						}
						else
						{
							if (AppConfig.filtering && !isUfficioField(elementName, path))
							{
								for (int index = 0; index < AppConfig.entries.size(); index++)
								{
									type.enumValues.add(((AttachmentRecord)AppConfig.entries
										.get(index)).code);
									type.facetList.add(((AttachmentRecord)AppConfig.entries
										.get(index)).description);
								}
							}
							else
							{
								for (int index = 0; index < AppConfig.enforcementProcedures.size(); index++)
								{
									type.enumValues.add(((AttachmentRecord)AppConfig.enforcementProcedures
										.elementAt(index)).code);
									type.facetList.add(((AttachmentRecord)AppConfig.enforcementProcedures
										.elementAt(index)).description);
								}
							}
						}
						if (type.userData != null)
						{
							if (((String)type.userData).length() > 0)
							{
								if ((type.enumValues
									.indexOf(type.userData) < 0))
								{
									type.enumValues.add(type.userData);
									String officeName;
									String code = (String)type.userData;
									if (code.equals("987654321V"))
									{
										officeName = "Tribunale Ordinario di Model Office";
									}
									else if (code.equals("987654321Z"))
									{
										officeName = "Corte d'Appello di Model Office";
									}
									else if (code.equals("ES_MO_SIGP"))
									{
										officeName = "Tribunale di Model Office SIGP";
									}
									else if (code.equals("99999CSCMO"))
									{
										officeName = "Tribunale di Model Office Cassazione";
									}
									else if (code.equals("98765432SH"))
									{
										officeName = "Tribunale di Model Office UNEP";
									}
									else
									{
										officeName = AppConfig.resolveEnforcementName(code);
									}
									type.facetList
										.add(officeName + ": ufficio non ritrovato");
								}
							}
						}
					}
				}
				if ((type.enumValues != null) && (type.enumValues.size() > 0))
				{
					if (AppConfig.confirmExit)
					{
						if (elementName.toLowerCase().equals("naturagiuridica"))
						{
							type.enumValues.clear();
							type.enumValues.addAll(Arrays.asList(
									AppConfig.actCodes));
							type.facetList.clear();
							type.facetList.addAll(Arrays.asList(
									AppConfig.partyTypeLabels));
						}
						if (elementName.toLowerCase().equals("oggetto"))
						{
							Vector entries1 = new Vector();
							for (int index = 1; index < type.enumValues.size(); index++)
							{
								SortKeyComparator item;
								item = new SortKeyComparator(this);
								item.sortKey = (String)type.enumValues
									.elementAt(index);
								item.displayName = (String)type.facetList
									.elementAt(index);
								if ((item.displayName != null))
								{
									if ((item.displayName.startsWith("\"")))
									{
										item.displayName = item.displayName
											.substring(1);
									}
								}
								if ((item.displayName != null))
								{
									if ((item.displayName.endsWith("\"")))
									{
										item.displayName = item.displayName
											.substring(0, item.displayName.length() - 1);
									}
								}
								entries1.add(item);
							}
							Collections.sort(entries1, new SortKeyComparator(this));
							type.enumValues.clear();
							type.facetList.clear();
							type.enumValues.add("");
							type.facetList.add("");
							String prefix = "";
							if (isOggettoField(elementName, path))
							{
								prefix = AppConfig.toDigitCode(AppConfig.currentCategory);
								if ((AppConfig.docType != null))
								{
									if ((AppConfig.docType.length() > 0))
									{
										prefix = "";
									}
								}
							}
							for (int index = 0; index < entries1.size(); index++)
							{
								String key = ((SortKeyComparator)entries1
									.elementAt(index)).sortKey;
								String name = ((SortKeyComparator)entries1
									.elementAt(index)).displayName;
								boolean accept = (prefix.length() > 0) ?
									key.startsWith(prefix) :
									true;
								if (AppConfig.dryRun2)
								{
									if (accept && key.equals("111503"))
									{
										if (!name.toLowerCase().contains("sacra rota"))
										{
											accept = false;
										}
									}
								}
								if (accept && (index > 0))
								{
									String prev = ((SortKeyComparator)entries1
										.elementAt(index - 1)).sortKey;
									if (prev
										.equals(key))
									{
										accept = false;
										String prevName;
										if (AppConfig.debugOutput)
										{
											prevName = ((SortKeyComparator)entries1
												.elementAt(index - 1)).displayName;
											if (!prevName
												.equals(name))
											{
												AppConfig.showMessage(
														"Presenti due codici oggetto identici (" + key + ")" + "\r\n" + "ma con descrizioni differenti:" + "\r\n" + prevName + "\r\n" + name,
														0);
											}
										}
									}
								}
								if (accept)
								{
									type.enumValues.add(key);
									type.facetList.add(name);
								}
							}
						}
						if ((elementName.toLowerCase().equals("oggetto") || elementName.toLowerCase().equals("classe")
								|| elementName.toLowerCase().equals("tipologiacreditore")
								|| (type.typeName != null) && type.typeName.equals("FormaSocietaria")
								|| AppConfig.filterCc && (type.typeName != null) && type.typeName.equals("MaterieRicorso"))
								&& (type.facetList != null) && (type.facetList.size() > 1)
								&& !((String)type.facetList.elementAt(1)).startsWith((String)type.enumValues.elementAt(1)))
						{
							for (int index = 1; index < type.facetList.size(); index++)
							{
								type.facetList.setElementAt((String)type.enumValues.elementAt(index) + " - "
										+ (String)type.facetList.elementAt(index), index);
							}
						}
						if ((path != null) && path.endsWith("pt:AttoIntroduttivo/DatiFascicoloImpugnato/Fascicolo/Registro"))
						{
							for (int index = 1; index < type.facetList.size(); index++)
							{
								type.facetList.setElementAt((String)type.enumValues.elementAt(index) + " - "
										+ AppConfig.toDisplayName((String)type.enumValues.elementAt(index)), index);
							}
						}
						if ((path != null) && path.contains("siecic/concorsuali/curatore/") && path.endsWith("/secretato"))
						{
							for (int index = 1; index < type.facetList.size(); index++)
							{
								String s = (String)type.facetList.elementAt(index);
								if ((s != null) && s.equals("0"))
								{
									s = "No";
								}
								else if ((s != null) && s.equals("1"))
								{
									s = "S\u00ec";
								}
								type.facetList.setElementAt(s, index);
							}
							width = 100;
						}
						if ((path != null) && (isMinoreField(path) && (path.endsWith("/sesso") || path.endsWith(":sesso"))
								|| isPartyField(path) && (path.endsWith("/sesso") || path.endsWith(":sesso"))
								|| path.endsWith("/SoggettoEsterno/sesso")
								|| path.endsWith("/SoggettoEsterno/tipoAnagrafica")))
						{
							width = 60;
						}
						if ((path != null) && isPartyField(path) && (path.endsWith("/tipo") || path.endsWith(":tipo")))
						{
							width = 90;
						}
					}
					if (elementName.equals("pubblicoElenco"))
					{
						for (int index = 1; index < type.facetList.size(); index++)
						{
							String s = (String)type.enumValues.elementAt(index);
							if (AppConfig.confirmExit)
							{
								s = AppConfig.toRegistryDescription(s);
							}
							if (AppConfig.attiUpdateNeeded)
							{
								s = AppConfig.toRegistryCode(s);
							}
							type.facetList.setElementAt(s, index);
						}
					}
					if (AppConfig.filtering)
					{
						if (elementName.equals("pubblicoMinistero"))
						{
							if (type.typeName.equals("ProcureRepubblica"))
							{
								if (AppConfig.isMac)
								{
									width += 20;
								}
								for (int index = 1; index < type.facetList.size(); index++)
								{
									String s = (String)type.facetList
										.elementAt(index);
									if ((s != null) && (s.length() > 0))
									{
										s = AppConfig.capitalizeWords(s.toLowerCase());
										type.facetList
											.setElementAt(s, index);
									}
								}
							}
						}
						if (AppConfig.modified)
						{
							if (path.endsWith("pt:ContributoUnificato/pt:Importo/attr:tipoContributoUnificato"))
							{
								if ((AppConfig.procedureCourt != null) &&
										(AppConfig.procedureCourt.length() > 0))
								{
									if ((AppConfig.plaintiffName != null))
									{
										if ((AppConfig.plaintiffName.length() > 0))
										{
											if (AppConfig.plaintiffName.equals("F"))
											{
												type.userData = "Fisso";
											}
											else if (AppConfig.plaintiffName.equals("D"))
											{
												type.userData = "Determinato";
											}
											else if (AppConfig.plaintiffName.equals("I"))
											{
												type.userData = "Indeterminato";
											}
										}
									}
								}
							}
						}
					}
					if (AppConfig.filterCc)
					{
						if (elementName.equals("specifica"))
						{
							for (int index = 1; index < type.facetList.size(); index++)
							{
								String name = (String)type.enumValues
									.elementAt(index);
								String desc = (String)type.facetList
									.elementAt(index);
								if (((name != null) && (desc != null) && desc
										.length() > 0 && !desc.equals(name)))
								{
									type.facetList
										.setElementAt(name + " (" + desc + ")", index);
								}
							}
						}
					}
					if (AppConfig.filterCc)
					{
						if ((type.typeName != null) &&
								(type.typeName.equals("CodiceAutorita")))
						{
							Vector entries2 = new Vector();
							for (int index = 1; index < type.enumValues.size(); index++)
							{
								CaseInsensitiveNameComparator item;
								item = new CaseInsensitiveNameComparator(this);
								item.sortKey = (String)type.enumValues
									.elementAt(index);
								item.displayName = (String)type.facetList
									.elementAt(index);
								entries2.add(item);
							}
							Collections.sort(entries2, new CaseInsensitiveNameComparator(this));
							type.enumValues.clear();
							type.facetList.clear();
							type.enumValues.add("");
							type.facetList.add("");
							for (int index = 0; index < entries2.size(); index++)
							{
								String key = ((CaseInsensitiveNameComparator)entries2
									.elementAt(index)).sortKey;
								String name = ((CaseInsensitiveNameComparator)entries2
									.elementAt(index)).displayName;
								type.enumValues.add(key);
								type.facetList.add(name);
							}
						}
					}
					if (AppConfig.dryRun2)
					{
						if ((type.typeName != null) &&
								(type.typeName.equals("NaturaAtti")))
						{
							Vector entries2 = new Vector();
							for (int index = 1; index < type.enumValues.size(); index++)
							{
								CaseInsensitiveNameComparator item;
								item = new CaseInsensitiveNameComparator(this);
								item.sortKey = (String)type.enumValues
									.elementAt(index);
								item.displayName = (String)type.facetList
									.elementAt(index);
								entries2.add(item);
							}
							Collections.sort(entries2, new CaseInsensitiveNameComparator(this));
							type.enumValues.clear();
							type.facetList.clear();
							type.enumValues.add("");
							type.facetList.add("");
							for (int index = 0; index < entries2.size(); index++)
							{
								String key = ((CaseInsensitiveNameComparator)entries2
									.elementAt(index)).sortKey;
								String name = ((CaseInsensitiveNameComparator)entries2
									.elementAt(index)).displayName;
								type.enumValues.add(key);
								type.facetList.add(name);
							}
							search = true;
						}
					}
					if (AppConfig.dryRun2)
					{
						if (isRitoField(elementName, path) || (isRuoloField(elementName, path)))
						{
							label = elementName;
							width = 320;
						}
						else
						{
							if (elementName.toLowerCase().equals("rito") &&
									(!AppConfig.fileExists(AppConfig.basePath + "Atto.enc")))
							{
								required = true;
							}
						}
					}
					field = createComboField(
						panel,
						fieldName,
						label,
						layout,
						width,
						type.enumValues,
						type.facetList,
						-1,
						required);
					if (search)
					{
						StyledButton button = AppConfig.createButton(
							field,
							"spCerca" + elementName,
							field.getX() + field.getWidth(),
							field.getY(),
							23,
							"Cerca",
							"folder-explore.png",
							new PanelAction8Listener(this));
						panel.add(button);
						((ComboBoxField)field).readOnlyLinked = button;
					}
					if (AppConfig.confirmExit)
					{
						if (elementName.toLowerCase().equals("naturagiuridica"))
						{
							((ComboBoxField)field)
								.setMaximumRowCount(type.enumValues.size());
							((ComboBoxField)field)
								.addActionListener(new ToggleActionListener(this));
						}
						if ((path != null) && path
								.endsWith("/SoggettoEsterno/tipoAnagrafica"))
						{
							((ComboBoxField)field)
								.addActionListener(new ResetActionListener(this));
						}
						if ((path != null))
						{
							if ((path
								.endsWith("/st:BeneMobile/st:quantita/attr:unitamisura")))
							{
								unitOfMeasureCombo = (ComboBoxField)field;
							}
						}
						if (elementName.toLowerCase().equals("ruolo"))
						{
							if (isRuoloField(elementName, path))
							{
								if (!AppConfig.filterCc)
								{
									boolean filterGp = AppConfig.filterGp;
								}
								if (!AppConfig.filterCc && !AppConfig.filterGp && !showRuolo)
								{
									field.setVisible(false);
									FieldLabel fieldLabel = (FieldLabel)((ComboBoxField)field).linkedComponent;
									fieldLabel.setVisible(false);
									if (!AppConfig.filterCc && !AppConfig.filterGp && !showRito)
									{
										spacing = 0;
									}
								}
								if (AppConfig.dryRun2)
								{
									if (AppConfig.recipientCode.equals("PagamentoRichiesta"))
									{
										ruoloCombo = (ComboBoxField)
											field;
										((ComboBoxField)field)
											.addActionListener(new EnableActionListener(this));
									}
								}
							}
							if ((type.userData != null) &&
									(((String)type.userData).length() > 0))
							{
								;
							}
							else
							{
								boolean stop = false;
								if (!required)
								{
									if (!isRuoloField(elementName, path))
									{
										stop = true;
									}
								}
								if (!stop)
								{
									if ((AppConfig.docYear != null))
									{
										if ((AppConfig.docYear.length() > 0))
										{
											type.userData = AppConfig.docYear;
										}
									}
								}
							}
						}
						else if (elementName.toLowerCase().equals("oggetto") && (type.typeName != null) &&
								(type.typeName.equals("CodiceOggetto") || type.typeName.equals("CodiceMateria")))
						{
							StyledButton button;
							ComboBoxField box;
							box = (ComboBoxField)field;
							button = AppConfig.createButton(
								box,
								"sp" + elementName,
								box.getX() + box.getWidth(),
								box.getY(),
								23,
								"Oggetto",
								"folder-explore.png",
								new DisableActionListener(this));
							panel.add(button);
							box.readOnlyLinked = button;
							if (((type.userData == null) ||
									(((String)type.userData).length() <= 0)) &&
									(required || isOggettoField(elementName, path)) &&
									(AppConfig.partyName != null) && (AppConfig.partyName.length() > 0))
							{
								type.userData = AppConfig.partyName;
							}
							if (isOggettoField(elementName, path))
							{
								codeObjectBox = box;
								if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato"))
								{
									if (((type.userData == null) ||
											(((String)type.userData).length() <= 0)))
									{
										type.userData = "510002";
									}
								}
								if (AppConfig.modified)
								{
									if (AppConfig.recipientCode.equals("RicorsoAmministrazioneSostegno"))
									{
										type.userData = "413061";
									}
									if (AppConfig.recipientCode.equals("TrattamentoSanitarioObbligatorio"))
									{
										type.userData = "413050";
									}
									if (AppConfig.recipientCode.equals("ModificaCondizioniDivorzio"))
									{
										type.userData = "411602";
									}
									if (AppConfig.recipientCode.equals("ModificaCondizioniSeparazione"))
									{
										type.userData = "411601";
									}
									if (AppConfig.recipientCode.equals("RicorsoImmigrazione35Dublino"))
									{
										type.userData = "110035";
									}
									if (AppConfig.recipientCode.equals("ConvalidaProvvQuestore"))
									{
										type.userData = "110036";
									}
									if (AppConfig.recipientCode.equals("RicorsoReclamoSospensiva"))
									{
										type.userData = "110044";
									}
									if (AppConfig.recipientCode.equals("RicorsoImmigrazioneConvalida"))
									{
										type.userData = "110036";
									}
								}
							}
						}
						else if (isUfficioCodeField(elementName, path))
						{
							if (((type.userData != null) &&
									(((String)type.userData).length() > 0)))
							{
								if (AppConfig.filterGp)
								{
									if (AppConfig.debugEnabled)
									{
										if (((String)type.userData).equals("0550230150"))
										{
											if ((AppConfig.partyFiscalCode != null))
											{
												String fiscalCode = AppConfig.partyFiscalCode;
												if (fiscalCode.equals("ES_MO_SIGP"))
												{
													type.userData = fiscalCode;
												}
											}
										}
									}
								}
							}
							else
							{
								if (isUfficioField(elementName, path))
								{
									String code = AppConfig.partyFiscalCode;
									if (code != null)
									{
										if (code.length() > 0)
										{
											type.userData = code;
										}
									}
								}
							}
						}
						else if (isRitoField(elementName, path))
						{
							if (AppConfig.dryRun2)
							{
								if (AppConfig.recipientCode.equals("PagamentoRichiesta"))
								{
									showRito = true;
									ritoEditable = true;
									ritoCombo = (ComboBoxField)
										field;
									if (ruoloCombo != null)
									{
										ruoloCombo.setSelectedIndex(ruoloCombo
											.getSelectedIndex());
									}
									if (AppConfig.modified)
									{
										AppConfig.docType = "AttoCivileAPagamento";
									}
								}
								if (AppConfig.recipientCode.equals("RichiestaRicercaBeni"))
								{
									AppConfig.docType = "RichiestaRicercaBeni";
								}
							}
							if (AppConfig.chainMode)
							{
								AppConfig.docType = "SegnalazioniProcuraMinorenni";
							}
							if (!AppConfig.filterCc && !showRito)
							{
								field.setVisible(false);
								FieldLabel fieldLabel = (FieldLabel)
									((ComboBoxField)field).linkedComponent;
								fieldLabel.setVisible(false);
								spacing = 0;
							}
							((ComboBoxField)field)
								.setMaximumRowCount(type.enumValues.size());
							if (AppConfig.docType != null)
							{
								if (AppConfig.docType.length() > 0)
								{
									type.userData = AppConfig.docType;
								}
							}
						}
						else
						{
							if (elementName.toLowerCase().equals("rito"))
							{
								if (AppConfig.dryRun2)
								{
									if (!AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))
									{
										if ((AppConfig.modified ||
												(type.userData == null)))
										{
											if (panel != null)
											{
												if (panel
													.getName() != null)
												{
													String name = panel
														.getName();
													if (name.length() > 0)
													{
														if (AppConfig.recipientCode.equals("RichiestaParte") || AppConfig.recipientCode.equals("RichiestaParteDebito"))
														{
															type.userData = mapAttoToPagamento(name);
														}
														if (AppConfig.recipientCode.equals("RichiestaPignoramento") || AppConfig.recipientCode.equals("RichiestaPignoramentoDebito"))
														{
															type.userData = mapEsecuzioneToEsecuzioni(name);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				else
				{
					if (elementName.equals("domanda") && namespace.equals(AppConfig.namespaceUri) || ((path != null) && path.endsWith(":AttoProcedimento/relazioneNotarile/Immobile/PassaggiVentennio/Provenienza/Atto")))
					{
						field = createPlainField(
							panel,
							fieldName,
							label,
							"",
							layout,
							width,
							0,
							required);
					}
					else
					{
						boolean extensible = false;
						if (isCodiceFiscaleContext(type))
						{
							extensible = true;
						}
						field = createBoundedTextField(
							panel,
							fieldName,
							label,
							"",
							layout,
							width,
							required,
							minLength,
							maxLength,
							strict,
							type.memberTypes,
							extensible);
						if (isCodiceFiscaleContext(type))
						{
							((TextFieldBase)field).auxiliary = type;
						}
						if (isRiferimentoNumeroCCIField(path))
						{
							if ((type.userData == null) ||
									(((String)type.userData).length() <= 0))
							{
								if ((AppConfig.procedureType != null) &&
										(AppConfig.procedureType.length() > 0))
								{
									type.userData = AppConfig.procedureType;
								}
							}
						}
						if (AppConfig.attiUpdateNeeded)
						{
							if ((path != null) && path.endsWith("/Procedimento"))
							{
								if (AppConfig.modified)
								{
									String praNum = AppConfig.buildPath(AppConfig.procedureId, AppConfig.procedureCode, AppConfig.procedureNote);
									if (praNum != null)
									{
										if ((praNum.length() > 0))
										{
											if (AppConfig.partyFiscalCode != null)
											{
												if ((AppConfig.partyFiscalCode
													.length() > 0))
												{
													String data = "Numero Ruolo Generale " + praNum;
													String data2;
													data2 = AppConfig.resolveEnforcementName(AppConfig.partyFiscalCode);
													if (data2
														.equals(AppConfig.partyFiscalCode))
													{
														data2 = data2 + ": ufficio non ritrovato";
													}
													data = data + " presso " + data2;
													if (AppConfig.currentProcedure != null)
													{
														if ((AppConfig.currentProcedure.length() > 0))
														{
															data = data + " - Registro " + AppConfig.toDisplayName(AppConfig.currentProcedure);
														}
													}
													if (EvoSlBridge.praPwSez != null)
													{
														if ((EvoSlBridge.praPwSez
															.length() > 0))
														{
															String data3 = EvoSlBridge.praPwSez;
															if (!data3
																.toLowerCase().contains("sezione"))
															{
																data3 = "Sezione " + data3;
															}
															data = data + " - " + data3;
														}
													}
													type.userData = data;
												}
											}
										}
									}
								}
							}
							if (((path != null) && path
									.endsWith("/rappresentanteLegale")))
							{
								if ((bufferA != null) &&
										(((Integer)bufferA).intValue() < 0))
								{
									type.userData = ", in persona del suo legale rappresentante pro tempore ....";
								}
							}
						}
					}
				}
				break;
			case tpGYear:
				field = createGYearField(
					panel,
					fieldName,
					label,
					"",
					layout,
					required,
					type.lengthFacet,
					type.totalDigits);
				if (isRiferimentoAnnoField(path))
				{
					if ((type.userData == null) ||
							(((String)type.userData).length() <= 0))
					{
						if ((AppConfig.procedureNote != null) &&
								(AppConfig.procedureNote.length() > 0))
						{
							type.userData = AppConfig.procedureNote;
						}
					}
				}
				break;
			case tpRefAttach:
				if (AppConfig.confirmExit && AppConfig.schemaVersion.compareTo("Schema20131120") > 0)
				{
					if (lastDialogPath == null || lastDialogPath.length() <= 0)
					{
						if (!AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))
						{
							try
							{
								Properties props;
								props = AppConfig.loadProperties(AppConfig.getConfigFilePath());
								String lastPath = props
									.getProperty("last-dialog-path");
								if (lastPath != null)
								{
									lastDialogPath = lastPath;
								}
							}
							catch (Throwable ex)
							{
								AppConfig.showError(ex);
							}
						}
					}
					boolean multiple = true;
					AttachmentType aType = AttachmentType.taSemplice;
					if (currentNode != null)
					{
						if (currentNode.ifCondition.equals("TipoNotifica") &&
								currentNode.description
									.equals("http://schemi.processotelematico.giustizia.it/esnotifiche") || (currentNode
								.ifCondition.equals("ESAllegatoConXml") && currentNode.description
								.equals("http://schemi.processotelematico.giustizia.it/esallegaticonxml")))
						{
							if ((elementName != null))
							{
								if (elementName.equals("NotificaAccettazione"))
								{
									aType = AttachmentType.taNotificaAccettazione;
								}
							}
							if ((elementName != null))
							{
								if (elementName.equals("NotificaConsegna"))
								{
									aType = AttachmentType.taNotificaConsegna;
								}
							}
							if ((elementName != null))
							{
								if (elementName
									.equals("AttestazioneConformita"))
								{
									aType = AttachmentType.taAttestazioneConformita;
								}
							}
							multiple = false;
						}
					}
					field = createListField(
						panel,
						fieldName,
						label,
						layout,
						width,
						required,
						aType,
						multiple);
					spacing = 10;
				}
				break;
			case tpRefAttachNoAdd:
				if (AppConfig.confirmExit && AppConfig.schemaVersion.compareTo("Schema20131120") > 0)
				{
					field = createAttachNoAddField(
						panel,
						fieldName,
						label,
						layout,
						width,
						required,
						AppConfig.fileExists(AppConfig.basePath + "Atto.enc"));
					spacing = 10;
				}
				break;
			default:
				break;
			}
		}
		if (field != null)
		{
			if (AppConfig.debugOutput)
			{
				setComponentReadOnlyText(field, path);
				if (field instanceof app.form.CheckBoxField)
				{
					((app.form.CheckBoxField)field).companion = path;
					((app.form.CheckBoxField)field)
						.addActionListener(new PanelAction2Listener(this));
				}
			}
			if (AppConfig.confirmExit)
			{
				if (SchemaTreeBuilder.isIntroductoryPath(path))
				{
					if ((path
						.endsWith("/pt:AttoIntroduttivo/nazioneProvenienza")))
					{
						nazioneProvenienzaCombo = (ComboBoxField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/CUI")))
					{
						cuiField = (BoundedTextField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/nProvv")))
					{
						nProvvField = (NumericField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/annoProv")))
					{
						annoProvField = (NumericField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/dataProvv")))
					{
						dataProvvField = (CodedTextField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/dataDecreto")))
					{
						dataDecretoField = (CodedTextField)field;
					}
				}
				if ((path != null) && path
						.endsWith("/at:codiceUnivocoPA"))
				{
					codiceUnivocoPaField = (BoundedTextField)field;
				}
				if (elementName.toLowerCase().equals("naturagiuridica"))
				{
					legalNatureField = (ComboBoxField)field;
				}
			}
			if (AppConfig.locked)
			{
				if (EvoSlBridge.launchedExternally || (AppConfig.evosLevel == EvosLevel.evoslNone))
				{
				}
				else
				{
					if ((path != null) && (path.endsWith("FatturaElettronica/attr:versione")))
					{
						if (field instanceof ComboBoxField)
						{
							versioneCombo = (ComboBoxField)field;
							if (versioneCombo.linkedComponent != null)
							{
								FieldLabel fieldLabel = (FieldLabel)versioneCombo.linkedComponent;
								fieldLabel.setVisible(false);
							}
							versioneCombo.setVisible(false);
							spacing = 0;
							if (type.userData == null || ((String)type.userData).length() <= 0)
							{
								versioneCombo.setSelectedIndex(1);
								type.userData = versioneCombo.getValue();
							}
						}
					}
					if (((path != null)) && path
							.endsWith("DatiTrasmissioneType/FormatoTrasmissione"))
					{
						if ((field instanceof ComboBoxField))
						{
							formatoTrasmissioneCombo = ((ComboBoxField)field);
						}
					}
				}
				if (((path != null)) && path
						.endsWith("DatiTrasmissioneType/CodiceDestinatario"))
				{
					codiceDestinatarioField = (BoundedTextField)field;
					StyledButton button;
					button = AppConfig.createButton(
						field,
						"spFatturaEleCodDes",
						field.getX() + field.getWidth(),
						field.getY(),
						23,
						"Cerca ufficio destinatario",
						"folder-explore.png",
						new PanelAction3Listener(this));
					panel.add(button);
				}
				if (((path != null)) && path
						.endsWith("DatiTrasmissioneType/PECDestinatario"))
				{
					pecDestinatarioField = (BoundedTextField)field;
					if (codiceDestinatarioField != null)
					{
						Rectangle r;
						r = pecDestinatarioField.getBounds();
						r.y = codiceDestinatarioField.getY() + 50;
						pecDestinatarioField.setBounds(r);
						FieldLabel fieldLabel = (FieldLabel)pecDestinatarioField.linkedComponent;
						r = fieldLabel.getBounds();
						r.y = pecDestinatarioField.getY() - fieldLabel.getHeight();
						fieldLabel.setBounds(r);
						spacing = 0;
					}
				}
				if (((path != null)) && path
						.endsWith("/CessionarioCommittente/DatiAnagrafici/IdFiscaleIVA/IdCodice"))
				{
					partitaIvaCessionarioField = (BoundedTextField)field;
				}
				if (((path != null)) && path
						.endsWith("DatiAnagraficiCessionarioType/CodiceFiscale"))
				{
					codiceFiscaleCessionarioField = (BoundedTextField)field;
				}
			}
			if (AppConfig.attiUpdateNeeded && path != null && (path
					.endsWith("/tSoggettoNotificato/NotificaDiretta/indirizzoPec") || path
					.endsWith("/tAvvocato/indirizzoPec")))
			{
				pecAvvocatoField = (BoundedTextField)field;
			}
			if (field instanceof ComboBoxField)
			{
				((ComboBoxField)field).companion = path;
			}
			if (field instanceof TextFieldBase)
			{
				((TextFieldBase)field).companion = path;
			}
			if (savedX >= 0)
			{
				layout.x[0] = savedX;
			}
			if (defaultValue != null)
			{
				if ((type.userData == null))
				{
					if (field instanceof app.form.CheckBoxField)
					{
						type.userData = Boolean.valueOf(defaultValue);
					}
					else
					{
						type.userData = defaultValue;
					}
				}
			}
			layout.counts[0] += spacing;
			type.annotation = field;
			setComponentValue(field, type.userData);
			if ((toolTip != null) && (toolTip.length() > 0))
			{
				if (field instanceof TextFieldBase)
				{
					((TextFieldBase)field).setToolTipText(toolTip);
				}
				else if (field instanceof ComboBoxField)
				{
					((ComboBoxField)field).setToolTipText(toolTip);
				}
				else if (field instanceof app.form.CheckBoxField)
				{
					((app.form.CheckBoxField)field).setToolTipText(toolTip);
				}
				else if (field instanceof MultiLineTextField)
				{
					((MultiLineTextField)field).setToolTipText(toolTip);
				}
			}
			if (field instanceof BoundedTextField)
			{
				if ((path != null) && (path
						.endsWith("/at:Parte/at:nome") || path.endsWith("/at:Controparte/at:nome")))
				{
					ComboBoxField combo;
					Container parent;
					combo = null;
					parent = field.getParent();
					for (int index = 0; index < parent.getComponentCount(); index++)
					{
						if (parent.getComponent(index) instanceof ComboBoxField)
						{
							ComboBoxField candidate = (ComboBoxField)parent.getComponent(index);
							if (candidate.getName()
								.toLowerCase().equals("naturagiuridica"))
							{
								combo = candidate;
								break;
							}
						}
					}
					if (combo != null)
					{
						onAction(new ActionEvent(combo, 0, ""));
					}
				}
			}
			if (field instanceof BoundedTextField)
			{
				if (((path != null)) && path.endsWith("/SoggettoEsterno/nome"))
				{
					ComboBoxField combo = null;
					Container parent;
					parent = field.getParent();
					for (int index = 0; index < parent.getComponentCount(); index++)
					{
						if (parent.getComponent(index) instanceof ComboBoxField)
						{
							ComboBoxField candidate = (ComboBoxField)parent.getComponent(index);
							if (candidate.getName()
								.toLowerCase().equals("tipoanagrafica"))
							{
								combo = candidate;
								break;
							}
						}
					}
					if (combo != null)
					{
						onAction(new ActionEvent(combo, 0, ""));
					}
				}
			}
		}
		else
		{
			if (required)
			{
				if ((type.userData == null))
				{
					boolean stop = false;
					if ((type.primitiveType == PrimitiveType.tpNMToken))
					{
						if ((keySet == null) || (keySet.length == 0))
						{
							if (!SchemaTreeBuilder.isRefName(elementName))
							{
								stop = true;
							}
						}
					}
					if (!stop)
					{
						if ((type.primitiveType != PrimitiveType.tpNMToken))
						{
							String context = "";
							if (type.cachedValue != null)
							{
								context = ((SchemaNode)type.cachedValue).ifCondition;
							}
							String message = "valore OBBLIGATORIO " + elementName + " del nodo " + context + "\r\n" + "non valorizzato e senza controllo di interfaccia";
							if (path != null)
							{
								message = message + ("\r\n\r\n") + path;
							}
							throw new AppError(message);
						}
						else
						{
							Vector itemValues = new Vector();
							Vector itemLabels = new Vector();
							field = createComboField(
								panel,
								fieldName,
								label + ": campo non valorizzato, impossibile trovare identity constraint di tipo keyref associata ad esso",
								layout,
								width,
								itemValues,
								itemLabels,
								-1,
								required);
							((ComboBoxField)field).companion = path;
							if (savedX >= 0)
							{
								layout.x[0] = savedX;
							}
							layout.counts[0] += spacing;
							type.annotation = field;
						}
					}
				}
			}
		}
		return field;
	}

}
