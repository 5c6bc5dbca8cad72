/*
 * Adapts a RELAX NG ValidationContext to the JAXP NamespaceContext interface. Only prefix-to-URI
 * lookup is delegated to the context, and both reverse lookups return null.
 */
package appmain;

import java.util.Iterator;

import org.relaxng.datatype.ValidationContext;

final class ValidationNamespaceContext implements javax.xml.namespace.NamespaceContext {
        private ValidationContext validationContext = null;

        public ValidationNamespaceContext(SchemaTreeBuilder outer, ValidationContext vcx) {
			this.validationContext = vcx;
        }

		// Risolve il prefisso tramite il ValidationContext di RELAX NG
		@Override
		public final String getNamespaceURI(String prefix) {
			if (validationContext != null) {
				return validationContext.resolveNamespacePrefix(prefix);
			} else {
				// Without a context a prefix cannot be resolved, so the lookup fails instead of
				// returning null.
				throw new AppError("nsVContext non inizializzata");
			}
        }
        @Override
        public final Iterator getPrefixes(String val) {
            return null;
        }
        @Override
        public final String getPrefix(String uri) {
            return null;
        }
    }
