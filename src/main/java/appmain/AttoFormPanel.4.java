package appmain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.ResizeCallback;
import app.form.ScrollPane;
import app.form.StyledButton;
import cyvotix.ESWebTheme;

// Form panel built from a list of schema nodes: lays out the rows, decides which empty nodes
// are hidden or collected, and reads the current selection.
public final class AttoFormPanel extends ResizeAwarePanel
{
	private SchemaNode currentNode3 = null;

	private String[] childNames = null;
	private String[] childValues = null;
	private boolean showAllChoices = AppConfig.autoDetect;

	ResizeAwarePanel contentPanel = null;
	SchemaNode currentNode = null;
	private SchemaNode currentNode2 = null;
	private int leftInset = 0;
	private int buttonOffset = 0;
	public String title = "";
	public String helpText = "";
	private int columnWidth = 630;
	private int depth = 0;
	private boolean collapseEmpty = AppConfig.filterCc;
	private boolean allowChoice = true;
	private boolean allowRootEmpty = false;

	private OptionGroupPanel choicePanel = null;
	private int contentHeight = 0;

	// ============================================================
	// 1) costruzione elementi
	// ============================================================

	/**
	 * Costruisce gli elementi del form dal vettore di schema.
	 */
	private void buildForm( Vector schemaVector, ResizeCallback resizeCallback )
	{
		setLayout( new BorderLayout() );
		setBorder( null );

		contentPanel = new ResizeAwarePanel();
		contentPanel.setLayout( null );
		{
			KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			PropertyChangeListener propertychangelistener = new AncestorChangeListener( this );
			kfm.addPropertyChangeListener( "focusOwner", propertychangelistener );
		}

		ScrollPane scrollPane = new ScrollPane( contentPanel );
		add( scrollPane, BorderLayout.CENTER );

		int childId;
		int childCount;
		IntArrayPair position = new IntArrayPair( this );
		position.xPositions[0] = 10;
		position.counts[0] = position.xPositions[0] + leftInset;

		if( schemaVector != null && !schemaVector.isEmpty() )
		{
			SchemaNode firstNode = (SchemaNode)schemaVector.elementAt( 0 );
			{
				title = buildLabel( SchemaTreeBuilder.findElementAncestor((SchemaNode)firstNode.defaultInstance) );
				String choiceLabel = "";
				if( firstNode.nodeType==ModelGroupKind.tnElement &&
				        firstNode.ifCondition!=null && firstNode.ifCondition.length()>0 )
				{
					choiceLabel = AppConfig.normalizeLabel( firstNode.ifCondition );
					for( int i = 1; i < schemaVector.size(); i++ )
					{
						SchemaNode node = (SchemaNode)schemaVector.elementAt( i );
						if( node.getLevel()<=firstNode.getLevel() )
						{
							choiceLabel = "";
							break;
						}
					}
					if( AppConfig.attiUpdateNeeded )
					{
						choiceLabel = "";
					}
				}
				String finalValue;
				if( (finalValue = ((SchemaNode)(firstNode.defaultInstance)).source)!=null && finalValue.endsWith( "/st:beneImmobileTavolare" ) )
				{
					choiceLabel = "Bene immobile";
				}
				if( choiceLabel.length()>0 )
				{
					if( title!=null && title.length()>0 )
					{
						title += " - ";
					}
					title += AppConfig.capitalizeFirst( choiceLabel );
				}
			}
			if( !ESWebTheme.themeEnabled || depth!=0 )
			{
				FieldLabel masterLabel = addTextRow( contentPanel, "lbMaster", title, position, 50 );
				masterLabel.setForeground( Color.RED );
				if( masterLabel.getWidth()>columnWidth )
				{
					Rectangle rectangle = masterLabel.getBounds();
					rectangle.y = 5;
					rectangle.height = 46;
					rectangle.width = columnWidth;
					masterLabel.setBounds( rectangle );
					masterLabel.setText( "<html>" + masterLabel.getText() + "</html>" );
				}
			}
			{
				int tripTitle;
				if( (tripTitle = title.lastIndexOf( "-" ))<0 )
				{
					tripTitle = 0;
				}
				else
				{
					tripTitle++;
				}
				helpText = title.substring( tripTitle ).trim();
				helpText = AppConfig.capitalizeFirst( AppConfig.normalizeLabel( helpText ) );
			}
			if( currentNode.ifCondition.toLowerCase().equals( "avvocato" ) &&
			        (currentNode.maxOccurs==1||allowRootEmpty)	&&
			        (	currentNode.description.equals(AppConfig.namespaceUri) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/sicid/parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/sicid/cartabia/parte/" )	||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/esecuzioni/parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/cartabia/esecuzioni/parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/concorsuali/parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/concorsuali/introduttivi/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/concorsuali/curatore/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/cassazione/Parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/sigp/cartabia/corsocausa/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/sigp/corsocausa/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/unep/atti/parte/" ) ) )
			{
				StyledButton createProfessionisti = createProfessionistiButton( currentNode, "btAvvocati", position.xPositions[0], buttonOffset );
				contentPanel.add( createProfessionisti );
			}
			childCount = schemaVector.size();
			while( childCount>0 )
			{
				SchemaNode node = (SchemaNode)schemaVector.elementAt( childCount-1 );
				if( !isEmptyNode( node, false ) )
				{
					break;
				}
				if( AppConfig.debugOutput )
				{
					AppConfig.showMessage( (Object)("Nodo "+(node.minOccurs>0?"obbligatorio":"opzionale")+" \""+node.ifCondition+"\":"+"\r\n"+"trovato elemento vuoto in fondo (tipo: "+node.extensionType.toString()+")"), 0 );
				}
				childCount--;
			}
			if( AppConfig.debugOutput )
			{
				childCount = schemaVector.size();
			}
			if( AppConfig.dryRun2 && AppConfig.recipientCode.equals( "PagamentoRichiesta" ) )
			{
				for( int i = 0; i<childCount; i++ )
				{
					SchemaNode node = (SchemaNode)schemaVector.elementAt( i );
					if( node.source!=null && node.source.endsWith( "/pt:AttoUnep/pt:destinazione" ) )
					{
						if( node.childEntries!=null && node.childEntries.size()>0 )
						{
							SchemaComponentLists components = (SchemaComponentLists)node.childEntries.elementAt( 0 );
							int attIdx = -1;
							int prIdx = -1;
							for( int j = 0; j<components.elementDecls.size(); j++ )
							{
								AttributeDeclaration decl;
								if( (decl = (AttributeDeclaration)components.elementDecls.elementAt( j )).attributeName!=null &&
								        decl.attributeName.equals( "rito" ) )
								{
									attIdx = j;
								}
								else if( decl.attributeName!=null &&
								         decl.attributeName.equals( "ruolo" ) )
								{
									prIdx = j;
								}
							}
							if( attIdx>=0 && prIdx>=0 && attIdx<prIdx )
							{
								AppConfig.moveElement( components.elementDecls, attIdx, prIdx );
							}
						}
						break;
					}
				}
			}
			SchemaNode tripNode = null;
			Vector savedSchemaVector = null;
			if( !AppConfig.exporting && AppConfig.dryRun2 && (tripNode = ((SchemaNode)(firstNode.defaultInstance))).source!=null && tripNode.source.endsWith( "/pt:AttoIntroduttivo/inoltroUG" ) )
			{
				( savedSchemaVector = new Vector() ).addAll( schemaVector );
				for( childId = 0; childId<childCount; childId++ )
				{
					tripNode = (SchemaNode)schemaVector.elementAt( childId );
					if( tripNode.source!=null && tripNode.source.endsWith( "/pt:AttoIntroduttivo/Debitore" ) )
					{
						AppConfig.moveElement( schemaVector, childId, childId+2 );
						break;
					}
				}
			}
			contentHeight = position.counts[0];
			for( childId = 0; childId<childCount; childId++ )
			{
				addNodeRow( contentPanel, (SchemaNode)schemaVector.elementAt( childId ), position );
			}
			if( savedSchemaVector!=null )
			{
				schemaVector.clear();
				schemaVector.addAll( savedSchemaVector );
			}
			// EVOS rules, unless launched externally or disabled
			if( AppConfig.locked && !EvoSlBridge.launchedExternally &&
			        AppConfig.evosLevel!=EvosLevel.evoslNone )
			{
				applyGroupRules();
			}
			contentPanel.setPreferredSize( new Dimension( 0, position.counts[0] ) );
			if( AppConfig.defaultCapacity>100 && resizeCallback!=null )
			{
				contentPanel.resizeCallback = resizeCallback;
				contentPanel.armResizeListener();
			}
		}
	}

	// ============================================================
	// 2) ricerca nodi obbligatori
	// ============================================================

	/**
	 * Determina se un nodo va saltato (indice busta, dati creditore di alcuni ricorsi).
	 */
	private static boolean isIgnorable( SchemaNode node )
	{
		if( AppConfig.confirmExit )
		{
			if( node.attributes.primitiveType==PrimitiveType.tpIndiceBusta )
			{
				return true;
			}
			if( node.source!=null && node.source.endsWith( ":AttoIntroduttivoPU/EstensioneAnagrafica/DatiCreditore" ) &&
			        ( AppConfig.recipientCode.equals( "RicorsoLiquidazioneGiudizialeCCIPU" ) ||
			          AppConfig.recipientCode.equals( "RicorsoLiquidazioneControllataCCIPU" ) ||
			          AppConfig.recipientCode.equals( "RicorsoDichiarazioneInsolvenzaCCIPU" ) ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Verifica se un nodo è "vuoto" (a schermo non produrrebbe campi).
	 * @param node il nodo da verificare
	 * @param checkRequired true per non scartare i nodi obbligatori
	 * @return true se il nodo è vuoto
	 */
	private boolean isEmptyNode( SchemaNode node, boolean checkRequired )
	{
		if( node.maxOccurs!=1 && (!allowRootEmpty || node!=currentNode) )
		{
			return false;
		}
		if( node.nodeType==ModelGroupKind.tnModelGrChoice )
		{
			return false;
		}
		if( !SchemaTreeBuilder.isSimpleAttributed(node))
		{
			return false;
		}
		if( node.attributes.primitiveType!=PrimitiveType.tpNone )
		{
			return false;
		}
		if( SchemaTreeBuilder.isOptionalContainer(node))
		{
			return false;
		}
		if( !checkRequired && node.minOccurs>0 && SchemaTreeBuilder.isEventInstance(node) )
		{
			return false;
		}
		return true;
	}

	/**
	 * Controlla se tutti i nodi nel vettore sono vuoti.
	 */
	private boolean allEmpty( Vector schemaVector )
	{
		for( int i = 0; i<schemaVector.size(); i++ )
		{
			if( !isEmptyNode( (SchemaNode)schemaVector.elementAt( i ), false ) )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Verifica se il nodo corrisponde a una delle coppie nome/prefisso configurate.
	 */
	private boolean matchesHidden( SchemaNode node )
	{
		if( childNames==null ) return false;
		if( node.ifCondition==null || node.description==null ) return false;

		for( int i = 0; i<childNames.length; i++ )
		{
			if( node.ifCondition.equals( childNames[i] ) &&
			        node.description.startsWith( childValues[i] ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Raccoglie in una lista piatta i nodi del sottoalbero a partire dal nodo dato,
	 * fermandosi alla prima scelta o al primo nodo nascosto.
	 *
	 * @param isRootLevel true se il nodo è il livello radice corrente
	 * @param node nodo corrente
	 * @param collected vettore dove aggiungere i nodi raccolti
	 * @param wasContainer [0]=true se la raccolta si è fermata
	 */
	private int collectEmptyNodes( boolean isRootLevel, SchemaNode node, Vector collected, boolean[] wasContainer )
	{
		int added = 0;
		if( wasContainer==null )
		{
			wasContainer = new boolean[1];
			wasContainer[0] = false;
		}
		while( isIgnorable( node ) )
		{
			if( !isRootLevel )
			{
				return 0;
			}
			if( (node = nextAfterSubtree( node ))==null )
			{
				return 0;
			}
		}
		if( matchesHidden( node ) )
		{
			if( allEmpty( collected ) )
			{
				// tutti i nodi precedenti vuoti → continua (accoda)
			}
			else
			{
				// c'è un nodo pieno → stop, nodo nascosto non aggiunto
				if( wasContainer!=null && wasContainer.length>0 )
				{
					wasContainer[0] = true;
				}
				return 0;
			}
		}
		switch( node.nodeType )
		{
			case tnModelGrAll:
			case tnModelGrSequence:
				if( !isEmptyNode( node, false ) )
				{
					collected.add( node );
					added++;
				}
				break;
			case tnElement:
			case tnMixedField:
				collected.add( node );
				added++;
				break;
		}
		if( !isRootLevel && node.maxOccurs!=1 )
		{
			return added;
		}
		if( node.isLeaf() )
		{
			if( AppConfig.debugOutput )
			{
				if( isEmptyNode( node, false ) )
				{
					System.out.println( "foglia vuota: "+node.ifCondition );
				}
				if( isRootLevel )
				{
					System.out.println( "radice foglia: "+node.ifCondition );
				}
			}
		}
		else
		{
			int childMax = 0;
			int start = 0;
			for( int i = start; i<node.getChildCount(); i++ )
			{
				SchemaNode child = (SchemaNode)node.getChildAt( i );
				int count;
				switch( child.nodeType )
				{
					case tnModelGrChoice:
						if( allowChoice && shouldShowChoice( child ) )
						{
							collected.add( child );
						}
						else
						{
							if( !collapseEmpty ||
							        allEmpty( collected ) )
							{
								collected.add( child );
							}
							if( wasContainer!=null && wasContainer.length>0 )
							{
								wasContainer[0] = true;
							}
							return added + childMax;
						}
						break;
					case tnModelGrAll:
					case tnModelGrSequence:
						count = collectEmptyNodes( false, child, collected, wasContainer );
						if( count>childMax )
						{
							childMax = count;
						}
						break;
					case tnElement:
					case tnMixedField:
						count = collectEmptyNodes( false, child, collected, wasContainer );
						if( count>childMax )
						{
							childMax = count;
						}
						break;
				}
				if( wasContainer!=null && wasContainer.length>0 && wasContainer[0] )
				{
					return added + childMax;
				}
			}
			added += childMax;
		}
		return added;
	}

	/**
	 * Conta, lungo il ramo più lungo del sottoalbero, i nodi che producono campi.
	 * @param node root del sottoalbero
	 * @return il conteggio; 2 per un nodo nascosto
	 */
	private int countRequired( SchemaNode node )
	{
		int maxChild = 0;
		int childNum = 0;
		int count;

		if( matchesHidden( node ) )
		{
			return 2;
		}

		switch( node.nodeType )
		{
			case tnElement:
				if( !isEmptyNode( node, true ) )
				{
					maxChild++;
				}
				break;
			case tnModelGrChoice:
			case tnMixedField:
				maxChild++;
				break;
		}

		if( node.maxOccurs!=1 )
		return maxChild;

		if( !node.isLeaf() )
		{
			for( int i = 0; i<node.getChildCount(); i++ )
			{
				if( (count = countRequired( (SchemaNode)node.getChildAt( i ) ))>childNum )
				{
					childNum = count;
				}
			}
			maxChild += childNum;
		}
		return maxChild;
	}

	/**
	 * Verifica se una scelta deve essere mostrata nel form.
	 */
	private boolean shouldShowChoice( SchemaNode choice )
	{
		String s;

		if( showAllChoices )
		{
			return true;
		}
		if( (s = ((SchemaNode)(choice.defaultInstance)).source)!=null && s.contains( "/esecuzioni/introduttivi/" ) &&
		        s.endsWith( "/EstensioneDatiRito" ) )
		{
			return true;
		}
		if( s!=null && s.endsWith( "/st:Titolo" ) )
		{
			return true;
		}
		if( s!=null && s.endsWith( ":AttoIntroduttivo/DatiDivorzio" ) )
		{
			return true;
		}
		if( s!=null && (s.endsWith( "/DatiDivorzio/Congiunto" )||s.endsWith( "/DatiDivorzio/Giudiziale" )) )
		{
			return true;
		}
		if( s!=null && s.contains( ":AttoTrasmissione/" ) && s.endsWith( "/DatiSeparazione" ) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && s.endsWith( "/st:RiferimentoInsinuazione" ) )
		{
			return true;
		}
		if( s!=null && s.endsWith( "/TipiIstanzeMemorieGeneriche" ) )
		{
			return true;
		}
		if( s!=null && s.endsWith( "pt:AttoProcedimento/documenti" ) )
		{
			return true;
		}
		if( AppConfig.filtering && s!=null && s.endsWith( ":AttoIntroduttivo" ) )
		{
			return true;
		}
		if( SchemaTreeBuilder.isPartPath(s) && s.endsWith( ":AttoProcedimento/deposito" ) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && (
		        s.endsWith( ":AttoProcedimento/ResponsabilitaCivile" )||
		        s.endsWith( ":AttoProcedimento/ResponsabilitaPenale" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && (
		        s.endsWith( ":AttoProcedimento/Attivo/Immobiliare/Lotto/Proprietario" )||
		        s.endsWith( ":AttoProcedimento/Attivo/Mobiliare/DirittoAutore/Proprietario" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/parte/" ) && (
		        s.endsWith( ":AttoProcedimento/deposito" )||
		        s.endsWith( ":AttoProcedimentoConc/deposito" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/parte/" ) && (
		        s.endsWith( ":AttoProcedimento/dispositivo" )||
		        s.endsWith( ":AttoProcedimentoConc/dispositivo" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && (
		        s.endsWith( ":AttoProcedimento/deposito" )||
		        s.endsWith( ":AttoProcedimentoConc/deposito" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && (
		        s.endsWith( ":AttoProcedimento/dispositivo" )||
		        s.endsWith( ":AttoProcedimentoConc/dispositivo" )) )
		{
			return true;
		}
		if( s!=null && s.endsWith( ":AttoIntroduttivoPU" ) )
		{
			return true;
		}
		if( s!=null && s.contains( "unep/tipi/atti/" ) && s.endsWith( ":TipoRichiesta" ) )
		{
			return true;
		}
		if( s!=null && s.contains( "unep/tipi/atti/" ) && s.endsWith( ":TipoRichiestaPign" ) )
		{
			return true;
		}
		for( int i = 0; i<choice.getChildCount(); i++ )
		{
			int count;
			if( (count = countRequired( (SchemaNode)choice.getChildAt(i) ))>1)
			return false;
		}
		return true;
	}

	/**
	 * Trova il nodo successivo dopo il sottoalbero del nodo corrente.
	 * @param node nodo radice del sottoalbero
	 * @return successore logico, o null
	 */
	private static SchemaNode nextAfterSubtree( SchemaNode node )
	{
		if( node==null )
		{
			return null;
		}
		SchemaNode next = (SchemaNode)node.getNextNode();
		while( next!=null && next.getLevel()>node.getLevel() )
		{
			next = (SchemaNode)next.getNextNode();
		}
		return next;
	}

	/**
	 * Raccoglie i nodi rimanenti a partire dal nodo dato e toglie in testa i nodi
	 * vuoti finché tutti i nodi seguenti ne sono discendenti.
	 */
	private Vector trimLeadingEmpty( SchemaNode node )
	{
		Vector result;

		if( (result = collectRemaining( node, false ))!=null )
		{
			while( result.size()>0 )
			{
				SchemaNode first = (SchemaNode)result.elementAt( 0 );
				if( !isEmptyNode( first, false ) )
				{
					break;
				}
				boolean isLeaf = true;
				for( int i = 1; i<result.size(); i++ )
				{
					SchemaNode elem;
					if( (elem = (SchemaNode)result.elementAt( i )).getLevel()<=first.getLevel() )
					{
						isLeaf = false;
						break;
					}
				}
				if( !isLeaf )
				{
					break;
				}
				result.remove( 0 );
			}
		}
		return result;
	}

	/**
	 * Raccoglie i nodi rimanenti a partire dal nodo dato.
	 * @param node primo nodo da considerare
	 * @param child true per raccogliere solo i discendenti del nodo, a partire dal nodo successivo
	 * @return vettore dei nodi raccolti, o null se non c'è nulla da raccogliere
	 */
	private Vector collectRemaining( SchemaNode node, boolean child )
	{
		if( node==null )
		{
			return null;
		}

		Vector result = new Vector();
		SchemaNode current = node;

		// salta ignorabili
		while( isIgnorable( current ) )
		{
			if( child )
			{
				return null;
			}
			if( (current = nextAfterSubtree( current ))==null )
			{
				return result;
			}
		}
		if( child )
		{
			if( (current = (SchemaNode)current.getNextNode())==null )
			{
				return null;
			}
			if( current.getLevel()<=node.getLevel() )
			{
				return result;
			}
		}

		// controlla nodi nascosti
		if( matchesHidden( current ) )
		{
			if( current.maxOccurs!=1 )
			{
				if( (!allowRootEmpty || current.getLevel()>node.getLevel()) && (child || !allEmpty( result )) )
				{
					return result;
				}
			}
			else if( child || !allEmpty( result ) )
			{
				return result;
			}
		}

		// nodo ripetuto: aggiunto senza scendere nei figli
		if( current.maxOccurs!=1 && (!allowRootEmpty || current.getLevel()>node.getLevel()) )
		{
			result.add( current );
			return result;
		}

		SchemaNode elem;

		switch( current.nodeType )
		{
			case tnModelGrChoice:
				result.add( current );
				if( allowChoice && shouldShowChoice( current ) &&
				        (elem = (SchemaNode)current.getNextSibling())!=null &&
				        !matchesHidden( elem ) )
				{
					Vector sub = collectRemaining( elem, false );
					if( sub!=null )
					{
						for( int i = 0; i<sub.size(); i++ )
						{
							result.add( sub.elementAt( i ) );
						}
					}
				}
				break;

			case tnModelGrAll:
			case tnModelGrSequence:
			{
				Vector bufferVector = new Vector();

				elem = current;
				for( int found = collectEmptyNodes( true, elem, bufferVector, null ); found>2;
				        found = collectEmptyNodes( false, elem, bufferVector, null ) )
				{
					bufferVector.clear();
					switch( elem.nodeType )
					{
						case tnModelGrAll:
						case tnModelGrSequence:
							if( !isEmptyNode( elem, false ) )
							{
								result.add( elem );
							}
							break;
						case tnElement:
						case tnMixedField:
							result.add( elem );
							break;
					}
					elem = (SchemaNode)elem.getNextNode();
				}
				for( int i = 0; i<bufferVector.size(); i++ )
				{
					result.add( bufferVector.elementAt( i ) );
				}
				break;
			}

			case tnElement:
			case tnMixedField:
			{
				result.add( current );
				Vector sub = collectRemaining( current, true );
				if( sub!=null )
				{
					for( int i = 0; i<sub.size(); i++ )
					{
						result.add( sub.elementAt( i ) );
					}
				}
				break;
			}
		}

		// togli le scelte in coda, se prima c'è almeno un nodo non vuoto
		if( collapseEmpty )
		{
			while( result.size()>1 )
			{
				SchemaNode last = (SchemaNode)result.elementAt( result.size()-1 );
				if( last.nodeType!=ModelGroupKind.tnModelGrChoice ||
				        (allowChoice &&	shouldShowChoice( last )) )
				{
					break;
				}
				boolean othersEmpty = true;
				for( int i = 0; i<result.size()-1; i++ )
				{
					if( !isEmptyNode( (SchemaNode)result.elementAt(i), false ) )
					{
						othersEmpty = false;
						break;
					}
				}
				if( othersEmpty )
				{
					break;
				}
				result.remove( result.size()-1 );
			}
		}
		return result;
	}

	/**
	 * Azzera i buffer di selezione e restituisce il nodo che segue il sottoalbero
	 * della scelta corrente.
	 */
	public final SchemaNode getCurrentNode( SelectionBuffers buffers )
	{
		if( buffers != null )
		{
			buffers.flags[0] = false;
			buffers.indexes[0] = 0;
			buffers.counts[0] = 0;
		}
		if( choicePanel != null )
		{
			return nextAfterSubtree( currentNode3 );
		}
		return null;
	}

	/**
	 * Restituisce il nodo selezionato e aggiorna il vettore di selezione.
	 */
	public final SchemaNode getSelectedNode( SelectionBuffers buffers )
	{
		if( buffers!=null )
		{
			buffers.flags[0] = false;
			buffers.indexes[0] = 0;
			buffers.counts[0] = 0;
		}
		if( choicePanel!=null && choicePanel.isEnabled() )
		{
			if( buffers!=null )
			{
				buffers.indexes[0] = currentNode3.getChildCount();
			}
			if( choicePanel.isRequired() )
			{
				int index;
				if( (index = choicePanel.getSelectedOption())<0 )
				{
					return currentNode3;
				}
				else
				{
					if( buffers!=null )
					{
						buffers.counts[0] = index+1;
					}
					return (SchemaNode)currentNode3.getChildAt(index);
				}
			}
			else
			{
				return currentNode2;
			}
		}
		else
		{
			return currentNode2;
		}
	}

	/**
	 * Cancella la selezione corrente.
	 */
	public final void clearSelection()
	{
		currentNode2 = null;
	}

	/**
	 * Calcola il nome di visualizzazione di un componente.
	 */
	private static String componentName( Component component )
	{
		return AppConfig.capitalizeFirst(AppConfig.normalizeLabel(component.getName()));
	}

	/**
	 * Restituisce il nome del figlio scelto nel pannello di scelta del nodo.
	 */
	private static String getSelectedValue( SchemaNode node )
	{
		String result = "";
		SchemaNode child;
		if( node.attributes.annotation!=null &&
		        node.attributes.annotation instanceof OptionGroupPanel )
		{
			int index;
			OptionGroupPanel choicePanel = (OptionGroupPanel)node.attributes.annotation;
			if((index=choicePanel.getSelectedOption())>=0 && (child=(SchemaNode)node.getChildAt(index))!=null)
			{
				result = child.ifCondition;
			}
		}
		return result;
	}

	/**
	 * Restituisce true se il componente è abilitato o, per un gruppo con casella
	 * di attivazione, se questa è selezionata.
	 */
	private static boolean isActive( Component component )
	{
		if( component instanceof OptionGroupPanel )
		{
			OptionGroupPanel optionGroup = (OptionGroupPanel)component;
			if( optionGroup.enableCheck==null )
			{
				if( component.isEnabled() )
				{
					return true;
				}
			}
			else if( optionGroup.enableCheck.isSelected() )
			{
				return true;
			}
		}
		else if( component.isEnabled() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Raccoglie tutti i valori dei nodi di un sottoalbero.
	 */
	private static String collectValues( SchemaNode node )
	{
		SchemaNode child;
		String result = "";

		if( node!=null )
		{
			if( node.allAttributeEntries!=null &&
			        node.allAttributeEntries.size()>0 )
			{
				for( int i = 0; i<node.allAttributeEntries.size(); i++ )
				{
					AttributeDeclaration attribute;
					if( (attribute = (AttributeDeclaration)node.allAttributeEntries.elementAt(i)).primitiveType!=PrimitiveType.tpNMToken )
					{
						result = SchemaTreeBuilder.appendValue( result, attribute.userData );
					}
				}
			}
			if( node.childModels!=null )
			{
				return result;
			}
			result = SchemaTreeBuilder.appendValue( result, node.attributes.userData );
			for( int i = 0; i<node.getChildCount(); i++ )
			{
				child = (SchemaNode)node.getChildAt(i);
				result = SchemaTreeBuilder.appendValue( result, collectValues( child ) );
			}
		}
		return result;
	}

}
