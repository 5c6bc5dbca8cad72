/*
 * Turns an XSOM schema set into a tree of SchemaNode nodes for one root element, then links the
 * identity constraints to the nodes they select; static helpers load XML data into such a tree,
 * write it back as a DOM document, copy trees and collect key values. resolveKeyRefs starts the
 * build through resolveDeclaration; readElementDecl, readModelGroup and readComplexType recurse
 * through readTerm, whose SchemaTermVisitor gets the particle bounds. The read methods share the
 * fields current (insertion point), context (path of the enclosing type) and expanding (types
 * being expanded), and each one restores them in finally blocks. Repeated nodes keep their data in
 * childModels, one SchemaTreeModel copy of the node's subtree per occurrence, and loading and
 * writing walk these copies in schema order.
 */
package appmain;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Locator;

import com.sun.xml.xsom.XSAnnotation;
import com.sun.xml.xsom.XSAttGroupDecl;
import com.sun.xml.xsom.XSAttributeDecl;
import com.sun.xml.xsom.XSAttributeUse;
import com.sun.xml.xsom.XSComplexType;
import com.sun.xml.xsom.XSComponent;
import com.sun.xml.xsom.XSContentType;
import com.sun.xml.xsom.XSDeclaration;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSFacet;
import com.sun.xml.xsom.XSIdentityConstraint;
import com.sun.xml.xsom.XSModelGroup;
import com.sun.xml.xsom.XSModelGroupDecl;
import com.sun.xml.xsom.XSParticle;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSSchemaSet;
import com.sun.xml.xsom.XSSimpleType;
import com.sun.xml.xsom.XSType;
import com.sun.xml.xsom.XSWildcard;
import com.sun.xml.xsom.XSXPath;
import com.sun.xml.xsom.XmlString;

/**
 * Albero dello schema: costruisce da XSOM l'albero di SchemaNode di un elemento radice
 * (elementi, attributi, gruppi, restrizioni, annotazioni, vincoli di identita'),
 * e ne gestisce i dati: lettura da xml, generazione del documento, copie, chiavi e riferimenti.
 */
public final class SchemaTreeBuilder {

	/**
	 * Types in this namespace are built-in: loops over base types stop there, and primitiveOf maps
	 * their names.
	 */
	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	/**
	 * stripBaseUrl removes this prefix from namespaces used in node.source paths; a namespace that
	 * starts with it keeps only the remainder.
	 */
	private static final String BASE_URL = "http://schemi.processotelematico.giustizia.it/";

	// Namespace dell'elemento radice
	String namespace = null;

	/**
	 * Used only in the message thrown when the root element is missing.
	 */
	private String schemaPath = null;
	private XSSchemaSet schemaSet = null;
	/**
	 * Created by resolveKeyRefs; qualify reads prefixes from it, so it must exist before any read
	 * method runs.
	 */
	private SchemaTreeModel model = null;
	// Nodo a cui vengono aggiunti i nodi letti
	private SchemaNode current = null;
	// Percorso del componente in cui si trovano le dichiarazioni locali
	private String context = "";
	// Tipi complessi in corso di espansione (per i tipi ricorsivi)
	private Vector expanding = new Vector();
	// Vincoli di identita' letti e relativi elementi
	private Vector constraintDecls = new Vector();
	/**
	 * Parallel to constraintDecls: entry i of each holds one identity constraint and the element
	 * node that declared it.
	 */
	private Vector constraintOwners = new Vector();
	// Namespace incontrati e relativo system id
	private Map namespaces = new LinkedHashMap();

	/**
	 * Only stores the inputs; no tree exists until resolveKeyRefs runs.
	 */
	public SchemaTreeBuilder(String schemaPath, String namespace, XSSchemaSet schemaSet) {
		this.schemaPath = schemaPath;
		this.namespace = namespace;
		this.schemaSet = schemaSet;
	}

	/**
	 * Costruisce l'albero dell'elemento radice rootName e ne risolve i vincoli di identita'
	 */
	public final void resolveKeyRefs(String rootName) {
		// Each call builds a new model, so getTree returns only the latest tree.
		model = SchemaTreeModel.create();
		model.targetNamespace = namespace == null ? "" : namespace;
		// relata di notifica: elementi nel namespace di default (letti senza prefisso da PraticaPanel.parseQualifica)
		model.isDefaultNs = AppConfig.attiUpdateNeeded;
		// Here pendingNodes holds the identity constraints (DateUtils entries) filled by
		// resolveConstraints and searched by findConstraint.
		model.pendingNodes = new Vector();
		// The root element becomes a child of the model root.
		current = (SchemaNode) model.getRoot();
		// The root element occurs exactly once; parent null keeps current at the model root.
		resolveDeclaration(namespace, rootName, 1, 1, null, SchemaNodeKind.nxElement);
		// Runs after the whole tree exists, because the selectors walk finished nodes.
		resolveConstraints();
		// namespace e system id dei tipi usati dall'atto
		for (Iterator i = namespaces.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String ns = (String) entry.getKey();
			if (ns.contains("/tipi/anagrafiche") && model.documentNamespace.length() == 0) {
				model.documentNamespace = ns;
			}
			else if (ns.contains("/tipi/atti") && model.baseNamespace.length() == 0) {
				model.baseNamespace = ns;
				model.sourceNamespace = (String) entry.getValue();
			}
			else if (ns.contains("/tipi/allegati") && model.wsdlNamespace.length() == 0) {
				model.wsdlNamespace = ns;
				model.xmlnsUri = (String) entry.getValue();
			}
		}
	}

	/**
	 * Null until resolveKeyRefs has run.
	 */
	public final SchemaTreeModel getTree() {
		return model;
	}

	/**
	 * Elenca gli elementi globali dello schema (nome, descrizione, namespace)
	 */
	public final void collectTopElements(XSSchema schema, Vector rootNames, Vector names, Vector namespaces) {
		// The three vectors stay parallel, one entry per non-abstract global element; the display
		// name falls back to the element name when documentation is missing or empty.
		for (Iterator i = schema.iterateElementDecls(); i.hasNext();) {
			XSElementDecl decl = (XSElementDecl) i.next();
			if (decl.isAbstract()) continue;
			String doc = getDocumentation(decl);
			rootNames.add(decl.getName());
			names.add(doc != null && doc.length() > 0 ? doc : decl.getName());
			namespaces.add(decl.getTargetNamespace());
		}
	}

	public static String getSystemId(Locator locator) {
		if (locator == null) return null;
		return locator.getSystemId();
	}

	//----------------------------------------------------------------------------------
	// Lettura dello schema

	/**
	 * Aggiunge al nodo corrente (o a parent) il componente globale indicato
	 */
	final void resolveDeclaration(String ns, String name, int minOccurs, int maxOccurs, SchemaNode parent, SchemaNodeKind kind) {
		// current is restored in finally, so even after an AppError the caller's insertion point
		// is unchanged.
		SchemaNode saved = current;
		if (parent != null) current = parent;
		try {
			// Named model groups referenced from the schema are read like inline groups.
			if (kind == SchemaNodeKind.nxModelGroup) {
				XSModelGroupDecl group = schemaSet.getModelGroupDecl(ns, name);
				if (group == null) throw new AppError("Gruppo {" + ns + "}" + name + " non trovato negli schemi");
				readModelGroup(group.getModelGroup(), minOccurs, maxOccurs);
			}
			else {
				XSElementDecl decl = schemaSet.getElementDecl(ns, name);
				if (decl == null) throw new AppError("Elemento {" + ns + "}" + name + " non trovato negli schemi " + schemaPath);
				// gruppo di sostituzione: scelta fra gli elementi che possono comparire
				Vector members = new Vector();
				// Abstract members are left out because they can't appear in a document.
				for (Iterator i = decl.getSubstitutables().iterator(); i.hasNext();) {
					XSElementDecl member = (XSElementDecl) i.next();
					if (!member.isAbstract()) members.add(member);
				}
				// A plain element, whose only member is itself, is read directly; an abstract head
				// with two concrete members becomes a choice node holding two elements; a head
				// without concrete members gives an empty choice.
				if (members.size() == 1 && members.elementAt(0) == decl) {
					readElementDecl(decl, minOccurs, maxOccurs);
				}
				else {
					// The choice node carries the occurrence bounds, so each member is read with
					// 1..1.
					SchemaNode choice = newGroupNode(XSModelGroup.CHOICE, minOccurs, maxOccurs, decl.getLocator());
					current = choice;
					for (int i = 0; i < members.size(); i++) {
						readElementDecl((XSElementDecl) members.elementAt(i), 1, 1);
					}
				}
			}
		} finally {
			current = saved;
		}
	}

	/**
	 * Aggiunge al nodo corrente l'elemento dichiarato
	 */
	final void readElementDecl(XSElementDecl decl, int minOccurs, int maxOccurs) {
		// An absent namespace becomes "", so the equals checks in stepMatches and matches can
		// compare it with an empty namespace.
		String ns = decl.getTargetNamespace() == null ? "" : decl.getTargetNamespace();
		SchemaNode node = new SchemaNode(decl.getName(), decl.getLocator());
		// ifCondition holds the local name used for matching and paths, and description holds the
		// namespace.
		node.ifCondition = decl.getName();
		node.description = ns;
		node.nodeType = ModelGroupKind.tnElement;
		node.minOccurs = minOccurs;
		node.maxOccurs = maxOccurs;
		node.abstractFlag = decl.isNillable();
		// The self reference marks a schema node; findElementAncestor and getFullXPath follow
		// defaultInstance from a data copy back to its schema node.
		node.defaultInstance = node;
		node.version = getDocumentation(decl);
		// A global element's path starts from its stripped namespace; a local one extends the
		// enclosing type's context, so a local unqualified "x" under context "ns/p:T" gets source
		// "ns/p:T/x".
		if (decl.isGlobal()) node.source = stripBaseUrl(ns) + "/" + qualify(ns, decl.getName());
		else node.source = context + "/" + qualify(ns, decl.getName());
		noteNamespace(decl);
		// The node is attached before its type is read, so readComplexType can walk its ancestors
		// through getParent.
		current.add(node);

		// namespace che precede i tipi nei percorsi: quello dell'elemento o del suo schema
		String leading = ns;
		// A local element without its own namespace uses its schema's target namespace as the
		// leading part of type paths.
		if (leading.length() == 0 && decl.getOwnerSchema() != null) leading = decl.getOwnerSchema().getTargetNamespace();
		SchemaNode saved = current;
		// context is saved because reading the type's content replaces it with the type's path.
		String savedContext = context;
		current = node;
		try {
			XSType type = decl.getType();
			if (type.isSimpleType()) {
				node.extensionType = TypeCategory.teSimple;
				// A simple-typed element keeps its value description and facets in
				// node.attributes.
				readSimpleType(type.asSimpleType(), node.attributes);
			}
			else {
				readComplexType(type.asComplexType(), node, leading);
			}
		} finally {
			current = saved;
			context = savedContext;
		}
		if (decl.getFixedValue() != null) node.attributes.fixedValue = decl.getFixedValue().value;
		if (decl.getDefaultValue() != null) node.attributes.defaultValue = decl.getDefaultValue().value;
		// Constraints are only recorded here; they are resolved after the whole tree exists, with
		// the declaring node kept at the same index.
		for (Iterator i = decl.getIdentityConstraints().iterator(); i.hasNext();) {
			constraintDecls.add(i.next());
			constraintOwners.add(node);
		}
	}

	/**
	 * Aggiunge al nodo corrente il gruppo (sequence, choice, all) con i suoi figli
	 */
	final void readModelGroup(XSModelGroup group, int minOccurs, int maxOccurs) {
		// newGroupNode attaches the group to current before its children are read into it.
		SchemaNode node = newGroupNode(group.getCompositor(), minOccurs, maxOccurs, group.getLocator());
		node.version = getDocumentation(group);
		SchemaNode saved = current;
		current = node;
		try {
			// Each particle goes through readTerm, whose visitor adds the element, group or
			// declaration it finds under the current node.
			XSParticle[] children = group.getChildren();
			for (int i = 0; i < children.length; i++) {
				readTerm(children[i]);
			}
		} finally {
			current = saved;
		}
	}

	/**
	 * Il contenuto libero (xs:any) non ha campi nella maschera: non produce nodi
	 */
	final void readWildcard(XSWildcard wildcard, int minOccurs, int maxOccurs) {
	}

	/**
	 * The compositor name fills ifCondition, which must be non-null because importParticle and
	 * writeParticle skip nodes without it.
	 */
	private SchemaNode newGroupNode(XSModelGroup.Compositor compositor, int minOccurs, int maxOccurs, Locator locator) {
		SchemaNode node = new SchemaNode(compositor.toString(), locator);
		node.ifCondition = compositor.toString();
		// Any compositor other than choice and all is treated as a sequence.
		if (compositor == XSModelGroup.CHOICE) node.nodeType = ModelGroupKind.tnModelGrChoice;
		else if (compositor == XSModelGroup.ALL) node.nodeType = ModelGroupKind.tnModelGrAll;
		else node.nodeType = ModelGroupKind.tnModelGrSequence;
		node.description = "";
		node.minOccurs = minOccurs;
		node.maxOccurs = maxOccurs;
		node.defaultInstance = node;
		// A group adds no path step of its own and keeps the enclosing context.
		node.source = context;
		current.add(node);
		return node;
	}

	private void readTerm(XSParticle particle) {
		// The visitor receives the particle bounds and passes them to the method that reads the
		// term.
		particle.getTerm().visit(new SchemaTermVisitor(this, toInt(particle.getMinOccurs()), toInt(particle.getMaxOccurs())));
	}

	private static int toInt(BigInteger value) {
		// A null bound counts as 1; an unbounded maxOccurs is XSOM's negative UNBOUNDED value, and
		// since only maxOccurs == 1 counts as single, such a node is handled as repeated.
		return value == null ? 1 : value.intValue();
	}

	private void readComplexType(XSComplexType type, SchemaNode node, String leading) {
		// For named types the type name goes to type and defaultValue and its namespace to
		// fixedValue.
		node.mixed = type.isMixed();
		if (!type.isAnonymous()) {
			node.type = type.getName();
			node.defaultValue = type.getName();
			node.fixedValue = type.getTargetNamespace();
			noteNamespace(type);
		}
		XSType base = type.getBaseType();
		// The base is recorded only when it is named, differs from the type and is not a built-in
		// type.
		if (base != null && base != type && !base.isAnonymous() && !XSD_NS.equals(base.getTargetNamespace())) {
			node.documentation = base.getName();
		}
		// Attributes are read first, whether the content is simple or complex.
		readAttributes(type, node);

		// tipi degli allegati: riferimento ad allegato, indice della busta
		PrimitiveType special = specialType(type);
		// An attachment or envelope-index type gets teESBase and its primitive kind whatever its
		// content.
		if (special != null) {
			if (special == PrimitiveType.tpRefAttach) {
				// un allegato dentro un altro allegato puo' solo riferirsi a quelli gia' presenti
				for (TreeNode p = node.getParent(); p instanceof SchemaNode; p = p.getParent()) {
					if (((SchemaNode) p).attributes.primitiveType == PrimitiveType.tpRefAttach) {
						special = PrimitiveType.tpRefAttachNoAdd;
						break;
					}
				}
			}
			node.extensionType = TypeCategory.teESBase;
			node.attributes.primitiveType = special;
			node.attributes.typeName = type.getName();
		}
		XSContentType content = type.getContentType();
		// Simple content has no children: its facets are read, unless the type is special, and
		// expansion stops here.
		if (content.asSimpleType() != null) {
			if (special == null) {
				node.extensionType = TypeCategory.teSimple;
				readSimpleType(content.asSimpleType(), node.attributes);
			}
			return;
		}
		if (special == null) node.extensionType = TypeCategory.teComplex;
		// expanding works as a stack of the types on the current path: if type T has an element of
		// type T, the inner node gets teComplex but no children, which ends the recursion.
		if (expanding.contains(type)) return; // tipo ricorsivo: non viene espanso di nuovo
		expanding.add(type);
		try {
			// Anonymous types keep the element's own path as context, while named types start a
			// new path from the stripped leading namespace and the qualified type name.
			readComplexContent(type, type.isAnonymous() ? node.source : stripBaseUrl(leading) + "/" + qualify(type.getTargetNamespace(), type.getName()), leading);
		} finally {
			// Removing the last entry keeps the stack balanced, and finally keeps it balanced even
			// when reading throws.
			expanding.remove(expanding.size() - 1);
		}
	}

	/**
	 * Legge il contenuto del tipo: per le estensioni prima il contenuto del tipo base, poi quello aggiunto
	 */
	private void readComplexContent(XSComplexType type, String typeContext, String leading) {
		XSType base = type.getBaseType();
		// For an extension of a complex type other than anyType, the base content comes first and
		// the added content after it, in the order the schema defines for extensions.
		if (type.getDerivationMethod() == XSType.EXTENSION && base.isComplexType() && base != schemaSet.getAnyType()) {
			XSComplexType baseType = base.asComplexType();
			// A base with empty or simple content contributes no children.
			if (baseType.getContentType().asParticle() != null) {
				// The base content gets its own type path, so its elements' source paths name the
				// base type.
				readComplexContent(baseType, baseType.isAnonymous() ? typeContext : stripBaseUrl(leading) + "/" + qualify(baseType.getTargetNamespace(), baseType.getName()), leading);
			}
			XSContentType explicit = type.getExplicitContent();
			// Only the explicit part is read here, because the base part was read above.
			if (explicit != null && explicit.asParticle() != null) readParticle(explicit.asParticle(), typeContext);
			return;
		}
		XSParticle particle = type.getContentType().asParticle();
		// A restriction, or a type derived from anyType, is read from its full content type.
		if (particle != null) readParticle(particle, typeContext);
	}

	private void readParticle(XSParticle particle, String particleContext) {
		String saved = context;
		// The particle's elements build their source paths from particleContext; the old context
		// comes back afterwards.
		context = particleContext;
		try {
			readTerm(particle);
		} finally {
			context = saved;
		}
	}

	private static PrimitiveType specialType(XSComplexType type) {
		// Walks the base chain up to the built-in types, so a type derived from Allegato through
		// several steps is still recognised.
		for (XSType t = type; t != null && !XSD_NS.equals(t.getTargetNamespace()); t = t.getBaseType()) {
			if (!t.isAnonymous()) {
				if (t.getName().equals("IndiceBusta")) return PrimitiveType.tpIndiceBusta;
				if (t.getName().equals("Allegato")) return PrimitiveType.tpRefAttach;
			}
			// A type that is its own base ends the walk instead of looping forever.
			if (t.getBaseType() == t) break;
		}
		return null;
	}

	/**
	 * Attributi del tipo: quelli propri in attributeEntries, i gruppi di attributi in childEntries
	 */
	private void readAttributes(XSComplexType type, SchemaNode node) {
		// Attribute groups are collected from the whole base chain, with duplicates removed.
		Vector groups = new Vector();
		for (XSType t = type; t != null && t.isComplexType() && t != schemaSet.getAnyType(); t = t.getBaseType()) {
			for (Iterator i = t.asComplexType().getAttGroups().iterator(); i.hasNext();) {
				Object group = i.next();
				if (!groups.contains(group)) groups.add(group);
			}
			if (t.getBaseType() == t) break;
		}
		// Declarations reached through a group are kept out of attributeEntries and appear only
		// under childEntries.
		Vector grouped = new Vector();
		for (int i = 0; i < groups.size(); i++) {
			for (Iterator j = ((XSAttGroupDecl) groups.elementAt(i)).getAttributeUses().iterator(); j.hasNext();) {
				grouped.add(((XSAttributeUse) j.next()).getDecl());
			}
		}
		for (Iterator i = type.getAttributeUses().iterator(); i.hasNext();) {
			XSAttributeUse use = (XSAttributeUse) i.next();
			if (grouped.contains(use.getDecl())) continue;
			AttributeDeclaration attribute = readAttribute(use, node);
			if (node.attributeEntries == null) node.attributeEntries = new Vector();
			node.attributeEntries.add(attribute);
		}
		for (int i = 0; i < groups.size(); i++) {
			if (node.childEntries == null) node.childEntries = new Vector();
			node.childEntries.add(readAttributeGroup((XSAttGroupDecl) groups.elementAt(i), node));
		}
	}

	/**
	 * elementDecls receives the group's own attributes and attributeDecls its nested groups, read
	 * recursively.
	 */
	private SchemaComponentLists readAttributeGroup(XSAttGroupDecl group, SchemaNode node) {
		SchemaComponentLists lists = new SchemaComponentLists();
		lists.elementDecls = new Vector();
		for (Iterator i = group.getDeclaredAttributeUses().iterator(); i.hasNext();) {
			lists.elementDecls.add(readAttribute((XSAttributeUse) i.next(), node));
		}
		for (Iterator i = group.getAttGroups().iterator(); i.hasNext();) {
			if (lists.attributeDecls == null) lists.attributeDecls = new Vector();
			lists.attributeDecls.add(readAttributeGroup((XSAttGroupDecl) i.next(), node));
		}
		return lists;
	}

	private AttributeDeclaration readAttribute(XSAttributeUse use, SchemaNode node) {
		XSAttributeDecl decl = use.getDecl();
		AttributeDeclaration attribute = new AttributeDeclaration();
		attribute.attributeName = decl.getName();
		attribute.required = use.isRequired();
		attribute.useType = use.isRequired() ? "required" : "optional";
		attribute.description = getDocumentation(decl);
		attribute.fileName = getSystemId(decl.getLocator());
		readSimpleType(decl.getType(), attribute);
		// Fixed and default values of the attribute use override those of the declaration.
		XmlString fixed = use.getFixedValue() != null ? use.getFixedValue() : decl.getFixedValue();
		XmlString deflt = use.getDefaultValue() != null ? use.getDefaultValue() : decl.getDefaultValue();
		if (fixed != null) attribute.fixedValue = fixed.value;
		if (deflt != null) attribute.defaultValue = deflt.value;
		// cachedValue points back to the node that owns the attribute.
		attribute.cachedValue = node;
		// allAttributeEntries is the flat list of every attribute, grouped or not; findField,
		// importElement, writeSingle and describeValues work on it.
		if (node.allAttributeEntries == null) node.allAttributeEntries = new Vector();
		node.allAttributeEntries.add(attribute);
		return attribute;
	}

	/**
	 * Tipo semplice: tipo primitivo, documentazione e restrizioni (facet)
	 */
	private void readSimpleType(XSSimpleType type, SimpleType info) {
		// The primitive kind comes from the whole chain first; the loop below may then turn a
		// decimal into a currency.
		info.primitiveType = primitiveOf(type);
		for (XSSimpleType t = type; t != null && !XSD_NS.equals(t.getTargetNamespace()); t = t.getSimpleBaseType()) {
			// typeName is the nearest named non-built-in type, so an anonymous restriction of a
			// named type "TImporto" gets "TImporto".
			if (info.typeName == null && !t.isAnonymous()) {
				info.typeName = t.getName();
				noteNamespace(t);
			}
			// pattern receives the documentation of the nearest type in the chain that has any.
			if (info.pattern == null) info.pattern = getDocumentation(t);
			// A decimal whose chain contains a named type with "importo" in its name, in any case,
			// becomes tpCurrency.
			if (info.primitiveType == PrimitiveType.tpDecimal && !t.isAnonymous() && t.getName().toLowerCase().contains("importo")) {
				info.primitiveType = PrimitiveType.tpCurrency;
			}
			// A type that is its own simple base ends the walk.
			if (t.getSimpleBaseType() == t) break;
		}
		List facets = type.getFacets(XSFacet.FACET_ENUMERATION);
		if (facets != null && facets.size() > 0) {
			info.enumValues = new Vector();
			info.facetList = new Vector();
			// la prima voce e' vuota (nessuna scelta): il form legge le voci dalla seconda
			info.enumValues.add("");
			info.facetList.add("");
			// Values and labels stay paired by index: three enumeration values give four entries
			// in each list, the first one empty, and a value without documentation is its own
			// label.
			for (int i = 0; i < facets.size(); i++) {
				XSFacet facet = (XSFacet) facets.get(i);
				String doc = getDocumentation(facet);
				info.enumValues.add(facet.getValue().value);
				info.facetList.add(doc != null && doc.length() > 0 ? doc : facet.getValue().value);
			}
		}
		facets = type.getFacets(XSFacet.FACET_PATTERN);
		if (facets != null && facets.size() > 0) {
			// memberTypes receives the pattern strings as written in the schema.
			info.memberTypes = new Vector();
			for (int i = 0; i < facets.size(); i++) {
				info.memberTypes.add(((XSFacet) facets.get(i)).getValue().value);
			}
		}
		String value;
		// length sets both bounds; minLength and maxLength, read next, can then override either
		// one.
		if ((value = facetValue(type, XSFacet.FACET_LENGTH)) != null) {
			info.minLength = toInt(value, RoundingMode.FLOOR);
			info.maxLength = info.minLength;
		}
		if ((value = facetValue(type, XSFacet.FACET_MINLENGTH)) != null) info.minLength = toInt(value, RoundingMode.FLOOR);
		if ((value = facetValue(type, XSFacet.FACET_MAXLENGTH)) != null) info.maxLength = toInt(value, RoundingMode.FLOOR);
		if ((value = facetValue(type, XSFacet.FACET_FRACTIONDIGITS)) != null) info.fractionDigits = toInt(value, RoundingMode.FLOOR);
		String min = facetValue(type, XSFacet.FACET_MININCLUSIVE);
		String max = facetValue(type, XSFacet.FACET_MAXINCLUSIVE);
		if (info.primitiveType == PrimitiveType.tpDate || info.primitiveType == PrimitiveType.tpDateTime) {
			// estremi delle date nel formato aaaammgg
			if (min != null && min.length() >= 10) info.baseTypeName = min.substring(0, 4) + min.substring(5, 7) + min.substring(8, 10);
			if (max != null && max.length() >= 10) info.targetNamespace = max.substring(0, 4) + max.substring(5, 7) + max.substring(8, 10);
		}
		else {
			// estremi dei valori numerici
			if (min != null) info.lengthFacet = toInt(min, RoundingMode.FLOOR);
			if (max != null) info.totalDigits = toInt(max, RoundingMode.CEILING);
			if (info.primitiveType == PrimitiveType.tpInt) {
				// For integers only, exclusive bounds are used when no inclusive one exists:
				// minExclusive "0" gives 1 and maxExclusive "100" gives 99.
				if (min == null && (min = facetValue(type, XSFacet.FACET_MINEXCLUSIVE)) != null) info.lengthFacet = toInt(min, RoundingMode.FLOOR) + 1;
				if (max == null && (max = facetValue(type, XSFacet.FACET_MAXEXCLUSIVE)) != null) info.totalDigits = toInt(max, RoundingMode.CEILING) - 1;
			}
		}
		// Any other whiteSpace value leaves the mode unchanged.
		if ((value = facetValue(type, XSFacet.FACET_WHITESPACE)) != null) {
			if (value.equals("preserve")) info.whiteSpaceMode = WhiteSpaceMode.wsPreserve;
			else if (value.equals("replace")) info.whiteSpaceMode = WhiteSpaceMode.wsReplace;
			else if (value.equals("collapse")) info.whiteSpaceMode = WhiteSpaceMode.wsCollapse;
		}
	}

	private static String facetValue(XSSimpleType type, String name) {
		XSFacet facet = type.getFacet(name);
		// Null when the facet is absent.
		return facet == null ? null : facet.getValue().value;
	}

	/**
	 * Rounds to an integer and clamps it: "3.7" with FLOOR gives 3, "-5" gives 0, "1e12" gives
	 * Integer.MAX_VALUE, and text that is not a number gives 0.
	 */
	private static int toInt(String value, RoundingMode rounding) {
		try {
			BigDecimal number = new BigDecimal(value.trim()).setScale(0, rounding);
			if (number.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) return Integer.MAX_VALUE;
			if (number.signum() < 0) return 0;
			return number.intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The nearest built-in type in the chain decides, so xs:ID gives tpNMToken although its base
	 * NCName would give tpNormString, and xs:positiveInteger gives tpInt through the "Integer"
	 * suffix; a list or union anywhere on the way gives a string.
	 */
	private static PrimitiveType primitiveOf(XSSimpleType type) {
		for (XSSimpleType t = type; t != null; t = t.getSimpleBaseType()) {
			if (t.isList() || t.isUnion()) return PrimitiveType.tpString;
			if (XSD_NS.equals(t.getTargetNamespace()) && !t.isAnonymous()) {
				String name = t.getName();
				if (name.equals("string") || name.equals("anyURI")) return PrimitiveType.tpString;
				if (name.equals("normalizedString") || name.equals("token") || name.equals("language") || name.equals("Name") || name.equals("NCName")) return PrimitiveType.tpNormString;
				if (name.equals("NMTOKEN") || name.equals("ID") || name.equals("IDREF")) return PrimitiveType.tpNMToken;
				if (name.equals("boolean")) return PrimitiveType.tpBool;
				if (name.equals("integer") || name.equals("int") || name.equals("long") || name.equals("short") || name.equals("byte")
						|| name.endsWith("Integer") || name.startsWith("unsigned")) return PrimitiveType.tpInt;
				if (name.equals("decimal")) return PrimitiveType.tpDecimal;
				if (name.equals("float")) return PrimitiveType.tpFloat;
				if (name.equals("double")) return PrimitiveType.tpDouble;
				if (name.equals("date")) return PrimitiveType.tpDate;
				if (name.equals("dateTime")) return PrimitiveType.tpDateTime;
				if (name.equals("time")) return PrimitiveType.tpTime;
				if (name.equals("gYear")) return PrimitiveType.tpGYear;
				if (name.equals("base64Binary")) return PrimitiveType.tpBase64Binary;
				if (name.equals("anySimpleType")) return PrimitiveType.tpAny;
			}
			if (t.getSimpleBaseType() == t) break;
		}
		// A chain without a recognised built-in type is treated as a string.
		return PrimitiveType.tpString;
	}

	/**
	 * Testo della documentazione (xs:annotation/xs:documentation) del componente
	 */
	private static String getDocumentation(XSComponent component) {
		// All xs:documentation children are joined, with each run of whitespace collapsed to one
		// space; no annotation or blank text gives null.
		XSAnnotation annotation = component.getAnnotation();
		if (annotation == null || !(annotation.getAnnotation() instanceof Element)) return null;
		NodeList list = ((Element) annotation.getAnnotation()).getElementsByTagNameNS(XSD_NS, "documentation");
		String text = "";
		for (int i = 0; i < list.getLength(); i++) {
			text = appendValue(text, list.item(i).getTextContent().replaceAll("\\s+", " ").trim());
		}
		return text.length() > 0 ? text : null;
	}

	/**
	 * Only the first system id per namespace is kept; a missing locator stores "".
	 */
	private void noteNamespace(XSDeclaration decl) {
		String ns = decl.getTargetNamespace();
		if (ns != null && ns.length() > 0 && !namespaces.containsKey(ns)) {
			String systemId = getSystemId(decl.getLocator());
			namespaces.put(ns, systemId == null ? "" : systemId);
		}
	}

	/**
	 * A name without namespace stays bare, while one with a namespace gets the model's prefix, so
	 * model must already exist.
	 */
	private String qualify(String ns, String name) {
		if (ns == null || ns.length() == 0) return name;
		return model.getPrefix(ns) + name;
	}

	/**
	 * Null becomes "" and other namespaces pass unchanged.
	 */
	private static String stripBaseUrl(String ns) {
		if (ns == null) return "";
		if (ns.startsWith(BASE_URL)) return ns.substring(BASE_URL.length());
		return ns;
	}

	//----------------------------------------------------------------------------------
	// Vincoli di identita'

	private void resolveConstraints() {
		// Declarations with the same name share one entry whose node array grows; a type used in
		// two places is read twice, and both owners' selected nodes end up in that one entry.
		for (int i = 0; i < constraintDecls.size(); i++) {
			XSIdentityConstraint decl = (XSIdentityConstraint) constraintDecls.elementAt(i);
			SchemaNode owner = (SchemaNode) constraintOwners.elementAt(i);
			DateUtils constraint = findConstraint(model.pendingNodes, decl.getName());
			if (constraint == null) {
				constraint = new DateUtils(this);
				if (decl.getCategory() == XSIdentityConstraint.KEY) constraint.kind = IdentityConstraintKind.icKey;
				else if (decl.getCategory() == XSIdentityConstraint.KEYREF) constraint.kind = IdentityConstraintKind.icKeyRef;
				else constraint.kind = IdentityConstraintKind.icUnique;
				constraint.label = decl.getName();
				// The selector XPath and its namespace context are kept; the field XPaths are
				// joined with ", ", which collectKeys splits again.
				constraint.formatText = decl.getSelector().getXPath().value;
				constraint.validationContext = decl.getSelector().getXPath().context;
				String fields = "";
				for (Iterator j = decl.getFields().iterator(); j.hasNext();) {
					if (fields.length() > 0) fields += ", ";
					fields += ((XSXPath) j.next()).getXPath().value;
				}
				constraint.errorText = fields;
				// A keyref keeps the referenced key's namespace and name; the key entry itself is
				// linked in the second loop.
				if (decl.getCategory() == XSIdentityConstraint.KEYREF) {
					constraint.suffixText = decl.getReferencedKey().getTargetNamespace();
					constraint.prefixText = decl.getReferencedKey().getName();
				}
				constraint.nodes = new SchemaNode[0];
				model.pendingNodes.add(constraint);
			}
			// The selector is evaluated from the element that declared the constraint.
			ValidationNamespaceContext nsContext = new ValidationNamespaceContext(this, constraint.validationContext);
			Vector selected = selectNodes(owner, constraint.formatText, nsContext);
			// The node array is replaced by a longer copy, and the existing nodes keep their
			// order.
			SchemaNode[] nodes = new SchemaNode[constraint.nodes.length + selected.size()];
			System.arraycopy(constraint.nodes, 0, nodes, 0, constraint.nodes.length);
			for (int j = 0; j < selected.size(); j++) {
				SchemaNode node = (SchemaNode) selected.elementAt(j);
				nodes[constraint.nodes.length + j] = node;
				for (Iterator k = decl.getFields().iterator(); k.hasNext();) {
					XSXPath field = (XSXPath) k.next();
					// Each field is resolved from the selected node, and the constraint name is
					// added once to its unionTypes, so a field used by a key and a keyref lists
					// both names.
					SimpleType target = findField(node, field.getXPath().value, new ValidationNamespaceContext(this, field.getXPath().context));
					if (target == null) continue;
					if (target.unionTypes == null) target.unionTypes = new Vector();
					if (!target.unionTypes.contains(constraint.label)) target.unionTypes.add(constraint.label);
				}
			}
			constraint.nodes = nodes;
		}
		// The second pass runs once every entry exists, so a keyref can point to a key declared
		// later.
		for (int i = 0; i < model.pendingNodes.size(); i++) {
			DateUtils constraint = (DateUtils) model.pendingNodes.elementAt(i);
			// The key is looked up by name only; parent stays null when no key has that name.
			if (constraint.kind == IdentityConstraintKind.icKeyRef) constraint.parent = findConstraint(model.pendingNodes, constraint.prefixText);
		}
	}

	// Nodi selezionati dall'xpath (ristretto) di un selettore
	private static Vector selectNodes(SchemaNode from, String xpath, ValidationNamespaceContext nsContext) {
		// Handles a restricted XPath: alternatives split on "|", an optional leading ".//"
		// searches at any depth in the first step only, and "." or empty steps are skipped;
		// ".//a:x/y" gives every x below the owner, then the y children of each.
		Vector result = new Vector();
		String[] paths = xpath.split("\\|");
		for (int i = 0; i < paths.length; i++) {
			String path = paths[i].trim();
			boolean deep = false;
			if (path.startsWith(".//")) {
				deep = true;
				path = path.substring(3);
			}
			Vector nodes = new Vector();
			nodes.add(from);
			String[] steps = path.split("/");
			for (int j = 0; j < steps.length; j++) {
				String step = steps[j].trim();
				if (step.length() == 0 || step.equals(".")) continue;
				Vector next = new Vector();
				for (int k = 0; k < nodes.size(); k++) {
					collectElements((SchemaNode) nodes.elementAt(k), step, nsContext, deep, next);
				}
				nodes = next;
				// Only the first step may search at depth.
				deep = false;
			}
			for (int k = 0; k < nodes.size(); k++) {
				// Nodes reached by more than one alternative appear once.
				if (!result.contains(nodes.elementAt(k))) result.add(nodes.elementAt(k));
			}
		}
		return result;
	}

	// Elementi figli (attraverso i gruppi; con deep anche i discendenti) che corrispondono al passo
	private static void collectElements(SchemaNode node, String step, ValidationNamespaceContext nsContext, boolean deep, Vector out) {
		// Group nodes are transparent: the search goes through choices and sequences without using
		// up a step, and only elements are compared with it.
		for (int i = 0; i < node.getChildCount(); i++) {
			SchemaNode child = (SchemaNode) node.getChildAt(i);
			if (child.nodeType == ModelGroupKind.tnElement) {
				if (stepMatches(child, step, nsContext)) out.add(child);
				// A deep search goes on below every element, matched or not.
				if (deep) collectElements(child, step, nsContext, deep, out);
			}
			else {
				collectElements(child, step, nsContext, deep, out);
			}
		}
	}

	/**
	 * "*" and "p:*" match any name; an unprefixed step matches only elements without namespace,
	 * and a prefix that can't be resolved matches any namespace.
	 */
	private static boolean stepMatches(SchemaNode node, String step, ValidationNamespaceContext nsContext) {
		if (step.equals("*")) return true;
		String local = step;
		String ns = "";
		int colon = step.indexOf(':');
		if (colon >= 0) {
			local = step.substring(colon + 1);
			ns = nsContext != null ? resolvePrefix(nsContext, step.substring(0, colon)) : null;
		}
		if (!local.equals("*") && !local.equals(node.ifCondition)) return false;
		return ns == null || ns.equals(node.description);
	}

	private static String resolvePrefix(ValidationNamespaceContext nsContext, String prefix) {
		try {
			// An AppError for an unknown prefix becomes null, which stepMatches treats as any
			// namespace.
			return nsContext.getNamespaceURI(prefix);
		} catch (AppError e) {
			return null;
		}
	}

	// Valore (tipo semplice) indicato dall'xpath di un campo, a partire dal nodo
	private static SimpleType findField(SchemaNode node, String xpath, ValidationNamespaceContext nsContext) {
		// Only the first alternative is used: element steps follow the first matching child, an
		// attribute step ends the walk on an attribute of that name, with any prefix ignored, and
		// a path ending on an element returns that element's value.
		String path = xpath.split("\\|")[0].trim();
		String[] steps = path.split("/");
		SchemaNode target = node;
		for (int i = 0; i < steps.length; i++) {
			String step = steps[i].trim();
			if (step.length() == 0 || step.equals(".")) continue;
			if (step.startsWith("@")) {
				String name = step.substring(1);
				if (name.indexOf(':') >= 0) name = name.substring(name.indexOf(':') + 1);
				if (target.allAttributeEntries == null) return null;
				for (int j = 0; j < target.allAttributeEntries.size(); j++) {
					AttributeDeclaration attribute = (AttributeDeclaration) target.allAttributeEntries.elementAt(j);
					if (name.equals(attribute.attributeName)) return attribute;
				}
				return null;
			}
			Vector next = new Vector();
			collectElements(target, step, nsContext, false, next);
			if (next.size() == 0) return null;
			target = (SchemaNode) next.elementAt(0);
		}
		return target.attributes;
	}

	public static DateUtils findConstraint(Vector constraints, String name) {
		// A linear search by label; null inputs give null.
		if (constraints == null || name == null) return null;
		for (int i = 0; i < constraints.size(); i++) {
			DateUtils constraint = (DateUtils) constraints.elementAt(i);
			if (name.equals(constraint.label)) return constraint;
		}
		return null;
	}

	public static boolean containsConstraintType(IdentityConstraintKind[] kinds, IdentityConstraintKind kind) {
		if (kinds == null) return false;
		for (int i = 0; i < kinds.length; i++) {
			if (kinds[i] == kind) return true;
		}
		return false;
	}

	/**
	 * Tipi dei vincoli di identita' di cui il valore e' un campo; per i riferimenti (keyref)
	 * aggiunge a refs i valori disponibili della chiave riferita
	 */
	public static IdentityConstraintKind[] resolveConstraintTypes(SimpleType field, SchemaNode node, Vector refs) {
		// A field that is part of no constraint gives an empty array.
		if (field == null || field.unionTypes == null || field.unionTypes.size() == 0) return new IdentityConstraintKind[0];
		// Constraints live in the model of the schema tree, so data copies are resolved through
		// their defaultInstance first.
		SchemaTreeModel schemaModel = getTreeOf(node.defaultInstance != null ? (SchemaNode) node.defaultInstance : node);
		Vector constraints = schemaModel != null ? schemaModel.pendingNodes : null;
		// One kind per name in unionTypes, in the same order; an unknown name gives icNone.
		IdentityConstraintKind[] kinds = new IdentityConstraintKind[field.unionTypes.size()];
		for (int i = 0; i < kinds.length; i++) {
			DateUtils constraint = findConstraint(constraints, (String) field.unionTypes.elementAt(i));
			kinds[i] = constraint == null ? IdentityConstraintKind.icNone : constraint.kind;
			if (constraint != null && constraint.kind == IdentityConstraintKind.icKeyRef && constraint.parent != null && refs != null) {
				// Key values are collected from the top-level model, so a reference can choose
				// among keys anywhere in the document.
				collectKeyEntries(topModel(getTreeOf(node)), constraint.parent, refs, null, null);
			}
		}
		return kinds;
	}

	/**
	 * Raccoglie in entries i valori della chiave presenti nei dati del modello,
	 * escludendo l'istanza exclude (o quella in posizione excludeIndex della stessa lista)
	 */
	public static void collectKeyEntries(SchemaTreeModel model, DateUtils key, Vector entries, SchemaTreeModel exclude, Object excludeIndex) {
		// Nothing is collected without a model or a key with nodes.
		if (model == null || key == null || key.nodes == null) return;
		collectKeys((SchemaNode) model.getRoot(), key, entries, exclude, excludeIndex);
	}

	private static void collectKeys(SchemaNode node, DateUtils key, Vector entries, SchemaTreeModel exclude, Object excludeIndex) {
		// Data copies are compared with the key's selected nodes through their schema node.
		Object template = node.defaultInstance != null ? node.defaultInstance : node;
		for (int i = 0; i < key.nodes.length; i++) {
			if (key.nodes[i] == template) {
				// Only the first field gives the key value, and an empty value adds no entry.
				String[] fields = key.errorText == null ? new String[0] : key.errorText.split(", ");
				SimpleType field = fields.length > 0 ? findField(node, fields[0], new ValidationNamespaceContext(null, key.validationContext)) : null;
				if (field != null && field.userData != null && field.userData.toString().length() > 0) {
					NamedRef entry = new NamedRef();
					entry.id = field.userData.toString();
					entry.schemaName = describeEntry(node);
					// An entry without a description is labelled with its id.
					if (entry.schemaName.length() == 0) entry.schemaName = entry.id;
					entry.referenceTarget = field;
					entries.add(entry);
				}
				break;
			}
		}
		// A repeated node is searched only through its instances; the template children below it
		// are skipped by the return, so they add no empty values.
		if (node.childModels != null) {
			for (int i = 0; i < node.childModels.size(); i++) {
				SchemaTreeModel instance = (SchemaTreeModel) node.childModels.elementAt(i);
				if (instance == exclude) continue;
				// With an Integer excludeIndex, the instance at that position is also skipped when
				// its root shares its schema node with exclude's root.
				if (exclude != null && excludeIndex instanceof Integer && ((Integer) excludeIndex).intValue() == i
						&& ((SchemaNode) instance.getRoot()).defaultInstance == ((SchemaNode) exclude.getRoot()).defaultInstance) continue;
				collectKeys((SchemaNode) instance.getRoot(), key, entries, exclude, excludeIndex);
			}
			return;
		}
		// For a choice only the selected branch is searched; with no selection nothing below it
		// is.
		if (node.nodeType == ModelGroupKind.tnModelGrChoice && node.attributes.userData instanceof Integer) {
			int index = ((Integer) node.attributes.userData).intValue();
			if (index >= 0 && index < node.getChildCount()) collectKeys((SchemaNode) node.getChildAt(index), key, entries, exclude, excludeIndex);
			return;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			collectKeys((SchemaNode) node.getChildAt(i), key, entries, exclude, excludeIndex);
		}
	}

	/**
	 * Verifica che nessun riferimento (keyref) dei dati punti a una chiave dell'istanza da eliminare
	 */
	public static boolean canDeleteNode(SchemaTreeModel tree, SchemaTreeModel toDelete, String[] errMsg) {
		// Nothing to check means the deletion is allowed.
		if (tree == null || toDelete == null || tree.pendingNodes == null) return true;
		// References are searched in the whole document, starting from the top model.
		SchemaTreeModel top = topModel(tree);
		for (int i = 0; i < tree.pendingNodes.size(); i++) {
			DateUtils keyref = (DateUtils) tree.pendingNodes.elementAt(i);
			// For each resolved keyref, the keys defined inside toDelete are compared with
			// references elsewhere: deleting an instance with key "3" while another instance
			// refers to "3" returns false and puts the message in errMsg[0].
			if (keyref.kind != IdentityConstraintKind.icKeyRef || keyref.parent == null) continue;
			Vector keys = new Vector();
			collectKeyEntries(toDelete, keyref.parent, keys, null, null);
			if (keys.size() == 0) continue;
			Vector refs = new Vector();
			collectKeyEntries(top, keyref, refs, toDelete, null);
			for (int j = 0; j < keys.size(); j++) {
				NamedRef key = (NamedRef) keys.elementAt(j);
				for (int k = 0; k < refs.size(); k++) {
					NamedRef ref = (NamedRef) refs.elementAt(k);
					if (key.id.equals(ref.id)) {
						if (errMsg != null && errMsg.length > 0) {
							errMsg[0] = "Impossibile eliminare \"" + key.schemaName + "\":\r\n" + "il suo identificativo \"" + key.id + "\" e' utilizzato in altri dati";
						}
						return false;
					}
				}
			}
		}
		return true;
	}

	private static SchemaTreeModel topModel(SchemaTreeModel model) {
		while (model != null && model.parentModel != null) model = model.parentModel;
		return model;
	}

	// Testo che descrive un'istanza: quello gia' calcolato o i suoi valori
	private static String describeEntry(SchemaNode node) {
		// elementSourceId holds the description stored by addInstance.
		if (node.elementSourceId != null && node.elementSourceId.length() > 0) return node.elementSourceId;
		return describeValues(node);
	}

	// Valori del sottoalbero (esclusi gli identificativi e le liste)
	private static String describeValues(SchemaNode node) {
		String text = "";
		if (node.allAttributeEntries != null) {
			for (int i = 0; i < node.allAttributeEntries.size(); i++) {
				AttributeDeclaration attribute = (AttributeDeclaration) node.allAttributeEntries.elementAt(i);
				if (attribute.primitiveType != PrimitiveType.tpNMToken) text = appendValue(text, attribute.userData);
			}
		}
		if (node.childModels != null && node.getParent() != null) return text;
		if (node.nodeType == ModelGroupKind.tnModelGrChoice) {
			if (node.attributes.userData instanceof Integer) {
				int index = ((Integer) node.attributes.userData).intValue();
				if (index >= 0 && index < node.getChildCount()) text = appendValue(text, describeValues((SchemaNode) node.getChildAt(index)));
			}
			return text;
		}
		text = appendValue(text, node.attributes.userData);
		for (int i = 0; i < node.getChildCount(); i++) {
			text = appendValue(text, describeValues((SchemaNode) node.getChildAt(i)));
		}
		return text;
	}

	/**
	 * True when the node's value or any of its attributes is a field of some identity constraint.
	 */
	public static boolean hasKeyReferences(SchemaNode node) {
		if (node.attributes.unionTypes != null && node.attributes.unionTypes.size() > 0) return true;
		if (node.allAttributeEntries != null) {
			for (int i = 0; i < node.allAttributeEntries.size(); i++) {
				AttributeDeclaration attribute = (AttributeDeclaration) node.allAttributeEntries.elementAt(i);
				if (attribute.unionTypes != null && attribute.unionTypes.size() > 0) return true;
			}
		}
		return false;
	}

	/**
	 * Descrizione di una voce riferita, preceduta dal nome dell'oggetto che la riferisce
	 */
	public static String resolvePath(String name, String objectName) {
		// Returns "object: name", or just the part that is not empty.
		if (objectName == null || objectName.length() == 0) return name;
		if (name == null || name.length() == 0) return objectName;
		return objectName + ": " + name;
	}

	// Nome di attributo o elemento che contiene un riferimento (ref, refBene, parteRef, ...)
	public static boolean isRefName(String name) {
		if (name == null) return false;
		String lower = name.toLowerCase();
		// The check ignores case and looks only at the start and end: "refBene" and "parteRef"
		// match, "preferenza" does not.
		return lower.startsWith("ref") || lower.endsWith("ref");
	}

	//----------------------------------------------------------------------------------
	// Interrogazioni sull'albero

	public static SchemaTreeModel getTreeOf(SchemaNode node) {
		if (node == null) return null;
		// The model is looked up from the root of the node's tree.
		return ((SchemaNode) node.getRoot()).getModel();
	}

	/**
	 * Primo antenato che sia un elemento; per la radice di un'istanza si prosegue nell'albero dello schema
	 */
	public static SchemaNode findElementAncestor(SchemaNode node) {
		if (node == null) return null;
		TreeNode parent = node.getParent();
		// Instance roots have no parent, so the search goes on from the parent of their schema
		// node.
		if (parent == null && node.defaultInstance != null && node.defaultInstance != node) {
			parent = ((SchemaNode) node.defaultInstance).getParent();
		}
		// The search stops at the model root, and group nodes are passed over.
		while (parent instanceof SchemaNode && !(parent instanceof RootSchemaNode)) {
			SchemaNode candidate = (SchemaNode) parent;
			if (candidate.nodeType == ModelGroupKind.tnElement && candidate.ifCondition != null) return candidate;
			parent = candidate.getParent();
			if (parent == null && candidate.defaultInstance != null && candidate.defaultInstance != candidate) {
				parent = ((SchemaNode) candidate.defaultInstance).getParent();
			}
		}
		return null;
	}

	/**
	 * Percorso completo degli elementi dalla radice (o da from) fino al nodo
	 */
	public static String getFullXPath(SchemaNode from, SchemaNode node, boolean withPrefixes, boolean withGroups) {
		// The path is built from the schema node, so data copies give the schema path; it stops
		// before from or the model root, with group labels only when withGroups is set and
		// prefixes only on elements.
		SchemaNode target = node.defaultInstance != null ? (SchemaNode) node.defaultInstance : node;
		SchemaTreeModel treeModel = getTreeOf(target);
		String path = "";
		for (TreeNode p = target; p instanceof SchemaNode && !(p instanceof RootSchemaNode) && p != from; p = p.getParent()) {
			SchemaNode n = (SchemaNode) p;
			if (n.ifCondition == null) continue;
			if (n.nodeType != ModelGroupKind.tnElement && !withGroups) continue;
			String name = n.ifCondition;
			if (withPrefixes && n.nodeType == ModelGroupKind.tnElement && treeModel != null && n.description != null && n.description.length() > 0) {
				name = treeModel.getPrefix(n.description) + name;
			}
			path = "/" + name + path;
		}
		return path;
	}

	// Contenitore opzionale: nodo non ripetuto, facoltativo e senza valore proprio (viene attivato da una casella)
	public static boolean isOptionalContainer(SchemaNode node) {
		// A non-repeated optional element with no simple value, such as an optional complex
		// element; userData set to TRUE marks it present, importSingle sets it when data is found,
		// and writeSingle writes nothing otherwise.
		return node.minOccurs == 0 && node.maxOccurs == 1 && node.attributes.primitiveType == PrimitiveType.tpNone
				&& node.ifCondition != null && node.nodeType != ModelGroupKind.tnMixedField;
	}

	// Nodo senza attributi da compilare
	public static boolean isSimpleAttributed(SchemaNode node) {
		// True when the node has no attributes at all.
		return node.allAttributeEntries == null || node.allAttributeEntries.size() == 0;
	}

	// Elemento del contenuto di un'istanza di evento (pt:IstanzaEvento)
	public static boolean isEventInstance(SchemaNode node) {
		// Recognised by the ":IstanzaEvento/" step in the source path built by readElementDecl.
		return node.nodeType == ModelGroupKind.tnElement && node.source != null && node.source.contains(":IstanzaEvento/");
	}

	// Percorso di uno schema di atti introduttivi
	public static boolean isIntroductoryPath(String path) {
		return path != null && path.contains("/introduttivi/");
	}

	// Percorso di uno schema di atti di parte
	public static boolean isPartPath(String path) {
		return path != null && path.toLowerCase().contains("/parte/");
	}

	/**
	 * Accoda un valore al testo, separato da uno spazio
	 */
	public static String appendValue(String text, Object value) {
		// Non-strings and blank strings leave text unchanged, and values are trimmed: ("a", " b ")
		// gives "a b" and (null, "x") gives "x".
		if (!(value instanceof String) || ((String) value).trim().length() == 0) return text;
		if (text == null || text.length() == 0) return ((String) value).trim();
		return text + " " + ((String) value).trim();
	}

	//----------------------------------------------------------------------------------
	// Copie dell'albero

	/**
	 * Nuovo modello con una copia del sottoalbero del nodo (senza le istanze del nodo stesso)
	 */
	public static SchemaTreeModel cloneTreeOf(SchemaNode node) {
		// Only the copied top node is built with withoutChildModels set; its descendants are
		// copied with false, and the model settings come from the source tree.
		SchemaTreeModel copy = new SchemaTreeModel(cloneSubtree(node, true));
		SchemaTreeModel from = getTreeOf(node);
		if (from != null) copy.copySettings(from);
		return copy;
	}

	/**
	 * Copia completa del modello, dati compresi
	 */
	public static SchemaTreeModel cloneTree(SchemaTreeModel model) {
		// Every node is copied with false, so the data below is copied too.
		SchemaTreeModel copy = new SchemaTreeModel(cloneSubtree((SchemaNode) model.getRoot(), false));
		copy.copySettings(model);
		return copy;
	}

	private static SchemaNode cloneSubtree(SchemaNode node, boolean withoutChildModels) {
		SchemaNode copy = node.cloneNode(withoutChildModels, false);
		for (int i = 0; i < node.getChildCount(); i++) {
			copy.add(cloneSubtree((SchemaNode) node.getChildAt(i), false));
		}
		return copy;
	}

	//----------------------------------------------------------------------------------
	// Lettura dei dati da xml

	/**
	 * Carica nel modello i dati del file xml indicato
	 */
	public static void loadFromString(SchemaTreeModel model, String path, boolean strict, boolean replace, Vector attachments) {
		// The XML file at path is parsed by XmlUtil.parse and loaded like parsed text.
		loadDocument(model, XmlUtil.parse(path), strict, replace);
	}

	/**
	 * Carica nel modello i dati del testo xml
	 */
	public static void loadFromUrl(SchemaTreeModel model, String xml, boolean strict, boolean replace, Vector attachments) {
		// The text is parsed by XmlUtil.parseXmlString, then loaded the same way.
		loadDocument(model, XmlUtil.parseXmlString(xml), strict, replace);
	}

	private static void loadDocument(SchemaTreeModel model, Document doc, boolean strict, boolean replace) {
		Element element = doc.getDocumentElement();
		SchemaNode root = (SchemaNode) model.getRoot();
		// Under a RootSchemaNode the document element must match one of the root elements; in
		// non-strict mode an unknown one is loaded into the first root element, and strict mode or
		// an empty tree throws AppError.
		if (root instanceof RootSchemaNode) {
			for (int i = 0; i < root.getChildCount(); i++) {
				SchemaNode child = (SchemaNode) root.getChildAt(i);
				if (matches(child, element)) {
					importElement(child, element, strict, replace);
					return;
				}
			}
			if (strict || root.getChildCount() == 0) throw new AppError("Elemento radice \"" + element.getNodeName() + "\" non previsto dallo schema");
			root = (SchemaNode) root.getChildAt(0);
		}
		importElement(root, element, strict, replace);
	}

	/**
	 * Carica nel nodo i dati dell'elemento radice del documento
	 */
	public static void importDocument(SchemaNode node, Document doc, boolean replace, Vector attachments) {
		// Loading here is never strict.
		importElement(node, doc.getDocumentElement(), false, replace);
	}

	/**
	 * Aggiunge alla lista del nodo ripetuto una nuova istanza con i dati dell'elemento
	 */
	public static void addSubstitution(SchemaNode node, Element element, Vector attachments) {
		// The new instance is filled with replace set, then appended to the node's list.
		SchemaTreeModel instance = cloneTreeOf(node);
		importElement((SchemaNode) instance.getRoot(), element, false, true);
		addInstance(node, instance);
	}

	/**
	 * Stores the instance's description for later lists, links the instance to the node's model so
	 * topModel reaches the document, and appends it.
	 */
	private static void addInstance(SchemaNode node, SchemaTreeModel instance) {
		SchemaNode root = (SchemaNode) instance.getRoot();
		root.elementSourceId = describeValues(root);
		instance.parentModel = getTreeOf(node);
		if (node.childModels == null) node.childModels = new Vector();
		node.childModels.add(instance);
	}

	/**
	 * Attributes are read by name, and children are matched in schema order against one shared
	 * cursor; in strict mode any element left over throws.
	 */
	private static void importElement(SchemaNode node, Element element, boolean strict, boolean replace) {
		if (node.allAttributeEntries != null) {
			for (int i = 0; i < node.allAttributeEntries.size(); i++) {
				AttributeDeclaration attribute = (AttributeDeclaration) node.allAttributeEntries.elementAt(i);
				if (element.hasAttribute(attribute.attributeName)) {
					attribute.userData = toValue(attribute, element.getAttribute(attribute.attributeName));
					// Identifier values raise the model's id counter through reserveId.
					if (attribute.primitiveType == PrimitiveType.tpNMToken) reserveId(node, (String) attribute.userData);
				}
			}
		}
		if (node.extensionType == TypeCategory.teSimple) {
			// getTextContent returns all descendant text of the element.
			node.attributes.userData = toValue(node.attributes, element.getTextContent());
		}
		// l'indice busta non e' nel form: AppConfig.buildIndiceBusta lo ricostruisce a ogni salvataggio
		if (AppConfig.confirmExit && node.attributes.primitiveType == PrimitiveType.tpIndiceBusta) return;
		List children = XmlUtil.elementChildrenList(element);
		// A one-element array, so nested calls advance the same cursor.
		int[] pos = {0};
		for (int i = 0; i < node.getChildCount(); i++) {
			importParticle((SchemaNode) node.getChildAt(i), children, pos, strict, replace);
		}
		if (strict && pos[0] < children.size()) {
			throw new AppError("Elemento \"" + ((Element) children.get(pos[0])).getNodeName() + "\" non previsto in \"" + element.getNodeName() + "\"");
		}
	}

	private static void importParticle(SchemaNode node, List elements, int[] pos, boolean strict, boolean replace) {
		// Nodes without ifCondition produce nothing here, as in writeParticle.
		if (node.ifCondition == null) return;
		// Instance roots have no parent, so the root of a copy is read as a single occurrence
		// instead of starting another repetition.
		if (node.maxOccurs != 1 && node.getParent() != null) {
			// nodo ripetuto: una istanza per ogni occorrenza
			boolean first = true;
			while (pos[0] < elements.size() && startsWith(node, (Element) elements.get(pos[0]))) {
				// Old instances are cleared only once a matching element is found, so a file
				// without this content keeps them.
				if (first && replace && node.childModels != null) node.childModels.clear();
				first = false;
				SchemaTreeModel instance = cloneTreeOf(node);
				int before = pos[0];
				importSingle((SchemaNode) instance.getRoot(), elements, pos, strict, replace);
				// An instance that consumed nothing ends the loop, so content that matches nothing
				// can't loop forever.
				if (pos[0] == before) break;
				addInstance(node, instance);
			}
			return;
		}
		importSingle(node, elements, pos, strict, replace);
	}

	private static void importSingle(SchemaNode node, List elements, int[] pos, boolean strict, boolean replace) {
		switch (node.nodeType) {
		case tnElement:
			// An element consumes one child element, and only when it matches.
			if (pos[0] < elements.size() && matches(node, (Element) elements.get(pos[0]))) {
				importElement(node, (Element) elements.get(pos[0]), strict, replace);
				pos[0]++;
				if (isOptionalContainer(node)) node.userData = Boolean.TRUE;
			}
			break;
		case tnModelGrChoice:
			// The first option whose content can start with the next element is selected; its
			// index is stored for writing, and no match leaves the selection unchanged.
			if (pos[0] < elements.size()) {
				for (int i = 0; i < node.getChildCount(); i++) {
					SchemaNode option = (SchemaNode) node.getChildAt(i);
					if (startsWith(option, (Element) elements.get(pos[0]))) {
						node.attributes.userData = Integer.valueOf(i);
						importParticle(option, elements, pos, strict, replace);
						break;
					}
				}
			}
			break;
		default:
			// A sequence makes one pass; an all group repeats passes while they make progress, so
			// for children a, b and data b, a the first pass takes b and the second a.
			int start = pos[0];
			int before;
			do {
				before = pos[0];
				for (int i = 0; i < node.getChildCount(); i++) {
					importParticle((SchemaNode) node.getChildAt(i), elements, pos, strict, replace);
				}
			} while (node.nodeType == ModelGroupKind.tnModelGrAll && pos[0] > before && pos[0] < elements.size());
			// A group that is an optional container is marked present once it has consumed an
			// element.
			if (pos[0] > start && isOptionalContainer(node)) node.userData = Boolean.TRUE;
			break;
		}
	}

	// Vero se il contenuto del nodo puo' iniziare con l'elemento
	private static boolean startsWith(SchemaNode node, Element element) {
		// An element must match, a choice or all group needs any child to match, and a sequence
		// checks children in order up to the first required one: with optional a, required b, then
		// c, the element "b" gives true and "c" false.
		switch (node.nodeType) {
		case tnElement:
			return matches(node, element);
		case tnModelGrChoice:
		case tnModelGrAll:
			for (int i = 0; i < node.getChildCount(); i++) {
				if (startsWith((SchemaNode) node.getChildAt(i), element)) return true;
			}
			return false;
		default:
			for (int i = 0; i < node.getChildCount(); i++) {
				SchemaNode child = (SchemaNode) node.getChildAt(i);
				if (startsWith(child, element)) return true;
				if (child.minOccurs > 0) return false;
			}
			return false;
		}
	}

	private static boolean matches(SchemaNode node, Element element) {
		if (node.nodeType != ModelGroupKind.tnElement || node.ifCondition == null) return false;
		// Without namespace-aware parsing the local name comes from the node name with its prefix
		// removed, and the namespace is not checked.
		String local = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
		if (local.indexOf(':') >= 0) local = local.substring(local.indexOf(':') + 1);
		if (!local.equals(node.ifCondition)) return false;
		String ns = element.getNamespaceURI();
		// An element without a namespace URI matches regardless of the node's namespace.
		return ns == null || element.getLocalName() == null || ns.equals(node.description);
	}

	private static Object toValue(SimpleType type, String text) {
		// Booleans are TRUE for "true" or "1" after trimming and FALSE for anything else; other
		// types keep the raw text.
		if (type.primitiveType == PrimitiveType.tpBool) return Boolean.valueOf(text.trim().equals("true") || text.trim().equals("1"));
		return text;
	}

	// Gli identificativi numerici letti non vengono riassegnati ai nuovi elementi
	private static void reserveId(SchemaNode node, String id) {
		// The counter in the schema model rises to the largest numeric id read, so ids "3" and
		// "12" leave it at least 12; non-numeric ids are ignored.
		SchemaTreeModel schemaModel = getTreeOf(node.defaultInstance != null ? (SchemaNode) node.defaultInstance : node);
		if (schemaModel == null || id == null) return;
		try {
			int value = Integer.parseInt(id.trim());
			if (value > schemaModel.idCounter) schemaModel.idCounter = value;
		} catch (NumberFormatException e) {
			// identificativo non numerico
		}
	}

	//----------------------------------------------------------------------------------
	// Generazione del documento xml

	/**
	 * Documento xml con i dati del modello; in refs gli identificativi degli allegati riferiti
	 */
	public static Document buildDocument(SchemaTreeModel model, Vector refs) {
		// Elements are written first and namespaces declared afterwards, so every prefix used in
		// the document is known.
		Document doc = XmlUtil.createDocument("");
		SchemaNode root = (SchemaNode) model.getRoot();
		if (root instanceof RootSchemaNode) {
			for (int i = 0; i < root.getChildCount(); i++) {
				writeParticle(model, (SchemaNode) root.getChildAt(i), doc, doc, refs);
			}
		}
		else {
			writeSingle(model, root, doc, doc, refs);
		}
		// dichiarazione dei prefissi sull'elemento radice
		Element documentElement = doc.getDocumentElement();
		// Each namespace in the tree is declared once on the root element.
		if (documentElement != null) declareNamespaces(documentElement, documentElement);
		// prefisso dei tipi-allegati, usato dagli elementi dell'IndiceBusta (AppConfig.buildIndiceBusta)
		String allegati = AppConfig.namespacePrefixKey;
		if (documentElement != null && allegati != null && AppConfig.lookupPrefix(allegati, false).length() > 0)
			documentElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + AppConfig.lookupPrefix(allegati, false), allegati);
		return doc;
	}

	private static void writeParticle(SchemaTreeModel model, SchemaNode node, Document doc, Node parent, Vector refs) {
		if (node.ifCondition == null) return;
		// Only the instances of a repeated node are written, each through writeSingle so its root
		// is not treated as repeated again; the template itself is never written.
		if (node.maxOccurs != 1 && node.getParent() != null) {
			if (node.childModels != null) {
				for (int i = 0; i < node.childModels.size(); i++) {
					writeSingle(model, (SchemaNode) ((SchemaTreeModel) node.childModels.elementAt(i)).getRoot(), doc, parent, refs);
				}
			}
			return;
		}
		writeSingle(model, node, doc, parent, refs);
	}

	private static void writeSingle(SchemaTreeModel model, SchemaNode node, Document doc, Node parent, Vector refs) {
		// An absent optional container writes nothing, including its children.
		if (isOptionalContainer(node) && !Boolean.TRUE.equals(node.userData)) return;
		switch (node.nodeType) {
		case tnElement: {
			Element element;
			// Elements without a namespace are unprefixed; the others get the model's prefix.
			if (node.description == null || node.description.length() == 0) element = doc.createElementNS(null, node.ifCondition);
			else element = doc.createElementNS(node.description, model.getPrefix(node.description) + node.ifCondition);
			if (node.allAttributeEntries != null) {
				for (int i = 0; i < node.allAttributeEntries.size(); i++) {
					AttributeDeclaration attribute = (AttributeDeclaration) node.allAttributeEntries.elementAt(i);
					String value = valueOf(attribute);
					// Attributes with no data and no fixed value are left out.
					if (value.length() == 0) continue;
					element.setAttribute(attribute.attributeName, value);
					// The id values of attachment-reference elements are collected in refs.
					if (refs != null && attribute.attributeName.equals("id")
							&& (node.attributes.primitiveType == PrimitiveType.tpRefAttach || node.attributes.primitiveType == PrimitiveType.tpRefAttachNoAdd)) {
						refs.add(value);
					}
				}
			}
			if (node.extensionType == TypeCategory.teSimple) {
				String value = valueOf(node.attributes);
				if (value.length() > 0) element.appendChild(doc.createTextNode(value));
			}
			else {
				for (int i = 0; i < node.getChildCount(); i++) {
					writeParticle(model, (SchemaNode) node.getChildAt(i), doc, element, refs);
				}
			}
			// elemento facoltativo con valore proprio rimasto vuoto: non viene scritto
			if (node.minOccurs == 0 && node.attributes.primitiveType != PrimitiveType.tpNone && node.getParent() != null
					&& !element.hasAttributes() && !element.hasChildNodes()) return;
			// The element is attached only now, once it is complete, so the emptiness test above
			// sees its final content.
			parent.appendChild(element);
			break;
		}
		case tnModelGrChoice:
			// Only the selected branch of a choice is written; with no selection, nothing is.
			if (node.attributes.userData instanceof Integer) {
				int index = ((Integer) node.attributes.userData).intValue();
				if (index >= 0 && index < node.getChildCount()) writeParticle(model, (SchemaNode) node.getChildAt(index), doc, parent, refs);
			}
			break;
		default:
			for (int i = 0; i < node.getChildCount(); i++) {
				writeParticle(model, (SchemaNode) node.getChildAt(i), doc, parent, refs);
			}
			break;
		}
	}

	private static String valueOf(SimpleType type) {
		// The data value comes first, then the fixed value, then ""; a Boolean FALSE gives
		// "false".
		if (type.userData != null && type.userData.toString().length() > 0) return type.userData.toString();
		if (type.fixedValue != null) return type.fixedValue;
		return "";
	}

	/**
	 * Walks every element recursively; the first namespace seen for a prefix is the one declared.
	 */
	private static void declareNamespaces(Element root, Element element) {
		String ns = element.getNamespaceURI();
		if (ns != null && ns.length() > 0) {
			String name = element.getPrefix() == null ? "xmlns" : "xmlns:" + element.getPrefix();
			if (!root.hasAttributeNS("http://www.w3.org/2000/xmlns/", element.getPrefix() == null ? "xmlns" : element.getPrefix())) {
				root.setAttributeNS("http://www.w3.org/2000/xmlns/", name, ns);
			}
		}
		List children = XmlUtil.elementChildrenList(element);
		for (int i = 0; i < children.size(); i++) {
			declareNamespaces(root, (Element) children.get(i));
		}
	}

	/**
	 * Documento xml con la struttura dello schema (un elemento per ogni elemento dello schema)
	 */
	public static Document buildSchemaDocument(SchemaTreeModel model) {
		Document doc = XmlUtil.createDocument("");
		// A builder with no schema path or schema set, used only to carry the model's namespace.
		ElementBuilder builder = new ElementBuilder(new SchemaTreeBuilder(null, model.targetNamespace, null));
		builder.walkNode(model, new TreePath(model.getRoot()), doc, Boolean.TRUE, null, 0);
		return doc;
	}
}
