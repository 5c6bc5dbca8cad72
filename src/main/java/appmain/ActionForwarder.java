/*
 * Routes each action event it receives to the AboutDialog given at construction, whose close
 * method handles it.
 */
package appmain;

final class ActionForwarder implements java.awt.event.ActionListener {
        private AboutDialog parent = null;
        ActionForwarder(AboutDialog ad) { parent = ad; }

		@Override
		public final void actionPerformed(java.awt.event.ActionEvent e) {
            parent.close(e);
        }
}
