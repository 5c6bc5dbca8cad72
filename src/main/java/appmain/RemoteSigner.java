/*
 * Static entry point for remote signing. Every public operation except resetSigner first calls
 * ensureSigningAvailable, which throws while the private mode is rsNone. That is its initial
 * value, and no code here assigns it.
 */
package appmain;

import java.util.ArrayList;

import lombok.SneakyThrows;

public final class RemoteSigner {
 private static SignatureMode signMode = SignatureMode.rsNone;
 public static String message = "";
 public static ArrayList pendingItems = null;
 public static String pendingName;
 public static boolean ready = false;

 public static void resetSigner() {
  // firma remota ancora non disponibile
 }

 public static byte[] sign() {
  ensureSigningAvailable();
  return null;
 }

 public static boolean verifySignature() {
  ensureSigningAvailable();
  return false;
 }

 public static boolean isSignatureValid() {
  ensureSigningAvailable();
  return false;
 }

 @SneakyThrows
 private static void ensureSigningAvailable() {
  if (signMode == SignatureMode.rsNone) { throw new Exception("Firma remota ancora non implementata"); }
 }
}
