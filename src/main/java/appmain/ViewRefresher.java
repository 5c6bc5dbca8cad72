package appmain;

// forwards refresh requests to the owning AttoFormPanel

public class ViewRefresher {
  AttoFormPanel owner;
  public void refresh() {
    AttoFormPanel.reloadAll(owner);
  }
  private ViewRefresher(AttoFormPanel owner, byte marker) { this.owner = owner; }
  // constructors for use in AttoFormPanel class
  ViewRefresher(AttoFormPanel owner) { this(owner, (byte)0); }
  public ViewRefresher() {}
}
