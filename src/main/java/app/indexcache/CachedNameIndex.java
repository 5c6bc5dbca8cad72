package app.indexcache;

final class CachedNameIndex extends NameIndex {
	private String[] cachedNames;
	private int cacheSize = 256;

	// Low indices are looked up once and served from an array afterwards.
	@Override
	public final String name(int index) {
		if (index < cacheSize) {
			if (cachedNames == null) {
				cachedNames = new String[cacheSize];
				for (int i = 0; i < cacheSize; i++) {
					cachedNames[i] = super.name(i);
				}
			}
			return cachedNames[index];
		} else {
			return super.name(index);
		}
	}
}
