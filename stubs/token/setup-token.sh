#!/bin/sh
# Stand-in for the lawyer's signature smart card and certificate file ("Firma", "Firma tutto", "Firma file"):
# a SoftHSM2 token (real PKCS#11 library, Debian package softhsm2) holding an RSA signing key and a self-signed
# certificate shaped like an Italian qualified-signature one (CN "ROSSI MARIO", SN/GN, serialNumber with the fiscal
# code TINIT-RSSMRA80A01H501U, keyUsage nonRepudiation, SHA256withRSA), and the same key + certificate as a
# PKCS#12 file for the keystore-p12=S path. Needs softhsm2, openssl and a JDK (keytool).
# Usage: sh setup-token.sh <folder> [PIN]     (PIN default 12345678; it is also the PKCS#12 password)
# The program must then run with SOFTHSM2_CONF=<folder>/softhsm2.conf in its environment.
set -e
[ $# -ge 1 ] || { echo "usage: $0 <folder> [PIN]" >&2; exit 2; }
mkdir -p "$1"
DIR=$(cd "$1" && pwd)
PIN=${2:-12345678}
LIB=/usr/lib/softhsm/libsofthsm2.so
export SOFTHSM2_CONF="$DIR/softhsm2.conf"

# token store of our own
rm -rf "$DIR/tokens"
mkdir -p "$DIR/tokens"
printf 'directories.tokendir = %s/tokens\nobjectstore.backend = file\nlog.level = ERROR\n' "$DIR" > "$SOFTHSM2_CONF"

# signing key and certificate
cat > "$DIR/firma.cnf" <<'EOF'
[req]
distinguished_name = dn
prompt = no
[dn]
C = IT
O = Prova SL pct
CN = ROSSI MARIO
SN = ROSSI
GN = MARIO
serialNumber = TINIT-RSSMRA80A01H501U
dnQualifier = 20250001
[firma]
basicConstraints = critical, CA:FALSE
keyUsage = critical, nonRepudiation
subjectKeyIdentifier = hash
EOF
openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 1095 -config "$DIR/firma.cnf" -extensions firma \
    -keyout "$DIR/firma.key" -out "$DIR/firma.pem" 2>/dev/null
openssl pkcs12 -export -name firma -inkey "$DIR/firma.key" -in "$DIR/firma.pem" \
    -passout "pass:$PIN" -out "$DIR/firma.p12"
rm -f "$DIR/firma.key"

# token: initialise, then import key + certificate through Java's own PKCS#11 provider
softhsm2-util --init-token --free --label SLPCT --so-pin "$PIN$PIN" --pin "$PIN" >/dev/null
printf 'name = SoftHSM\nlibrary = %s\nslot = -1\n' "$LIB" > "$DIR/pkcs11.cfg"
keytool -importkeystore -noprompt -srckeystore "$DIR/firma.p12" -srcstoretype PKCS12 -srcstorepass "$PIN" \
    -destkeystore NONE -deststoretype PKCS11 -providerclass sun.security.pkcs11.SunPKCS11 \
    -providerarg "$DIR/pkcs11.cfg" -deststorepass "$PIN" >/dev/null
keytool -list -keystore NONE -storetype PKCS11 -providerclass sun.security.pkcs11.SunPKCS11 \
    -providerarg "$DIR/pkcs11.cfg" -storepass "$PIN" | grep PrivateKeyEntry >/dev/null

SLOT=$(softhsm2-util --show-slots | sed -n 's/^Slot \([0-9]*\)$/\1/p' | head -n 1)
cat <<EOF
SoftHSM2 token "SLPCT" ready (slot id $SLOT, first in the slot list).
  environment:      export SOFTHSM2_CONF=$SOFTHSM2_CONF
  PKCS#11 library:  $LIB   (slpct.ini: last-PKCS11-file-name=$LIB)
  slot:             leave empty in the dialog (slot = -1: the first slot, this token)
  PIN:              $PIN
PKCS#12 file (slpct.ini: keystore-p12=S): $DIR/firma.p12   password $PIN
Certificate: $(openssl x509 -in "$DIR/firma.pem" -noout -subject)
EOF
