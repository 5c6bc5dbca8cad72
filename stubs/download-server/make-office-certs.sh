#!/bin/sh
# Stand-in for the court offices' encryption certificates on the vendor's download server
# (Catalogo_servizi/certs/<codiceUfficio>.cer, which the program downloads when certs/<office>.cer is missing):
# one self-signed RSA certificate per test office, DER-encoded, for the envelope (Atto.enc) to be encrypted for.
# The private keys are not kept (nobody here decrypts the envelope). Needs openssl.
# Usage: sh make-office-certs.sh [codiceUfficio ...]   (default: the offices listed in Catalogo_servizi/uffici.xml)
set -e
cd "$(dirname "$0")/Catalogo_servizi"
[ $# -gt 0 ] || set -- 0991010094 0991010096 0991010097 80417740588
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
for code in "$@"; do
    openssl req -x509 -newkey rsa:2048 -nodes -keyout "$tmp/key.pem" -outform DER -out "certs/$code.cer" \
        -days 3650 -sha256 -subj "/C=IT/O=Ministero della Giustizia (prova)/OU=$code/CN=Ufficio $code - cifratura" \
        -addext "keyUsage=critical,keyEncipherment" 2>/dev/null
    echo "certs/$code.cer"
done
