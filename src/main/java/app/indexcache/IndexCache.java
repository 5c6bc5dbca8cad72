package app.indexcache;

/**
 * Tabella delle entità XML: nei testi sostituisce i caratteri riservati
 * con le entità corrispondenti e quelli non ASCII con i riferimenti numerici
 * (usata per i nomi dei file in IndiceBusta.xml).
 */
public final class IndexCache {

	private static final String[][] XML_ENTITIES = {
		{"quot", "34"}, {"amp", "38"}, {"lt", "60"}, {"gt", "62"}, {"apos", "39"} };

	public static final IndexCache xmlEscaper = new IndexCache(XML_ENTITIES);

	private NameIndex names = new CachedNameIndex();

	private IndexCache(String[][] entities) {
		for (int i = 0; i < entities.length; i++) {
			names.add(entities[i][0], Integer.parseInt(entities[i][1]));
		}
	}

	public final String escape(String str) {
		StringBuilder buf = new StringBuilder(str.length() * 2);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String entityName = names.name(c);
			if (entityName == null) {
				if (c > 0x7F) {
					buf.append("&#").append((int) c).append(';');
				} else {
					buf.append(c);
				}
			} else {
				buf.append('&').append(entityName).append(';');
			}
		}
		return buf.toString();
	}
}
