package app.form;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Modello di base per un albero: tiene la lista dei listener,
 * le sottoclassi forniscono radice, figli e foglie.
 */
public abstract class AbstractTreeModel implements TreeModel {
  
  private Vector listeners = new Vector();
  
  public int getIndexOfChild(Object parent, Object child) {
    for (int i = 0; i < getChildCount(parent); i++) {
      if (getChild(parent, i) == child) return i;
    }
    return -1;
  }
  
  public void valueForPathChanged(TreePath path, Object newValue) {
    // albero in sola lettura
  }
  
  public void addTreeModelListener(TreeModelListener listener) {
    listeners.add(listener);
  }
  
  public void removeTreeModelListener(TreeModelListener listener) {
    listeners.remove(listener);
  }
  
}
