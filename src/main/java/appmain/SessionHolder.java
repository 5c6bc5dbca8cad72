package appmain;

public final class SessionHolder
{
  public static CardSession session = null;
}
