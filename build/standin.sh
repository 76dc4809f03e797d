#!/usr/bin/env bash
# The setting that points the servers the app names at the stand-in server (stubs/standin):
# a hosts file for the JVM's -Djdk.net.hosts.file that maps their names to a
# loopback address, a key store with a self-signed certificate for those names (the server's) and
# a trust store holding that certificate (-Djavax.net.ssl.trustStore, the client's).
set -euo pipefail
out="${1:-target}/standin"
# Every host name the code calls; add yours here.
hosts="intl.cloudscan.example api.cn-scan.example cn.cloudscan.example license.example
       adconfig.example adlog.example adserver.example auction.unityads.example auction.applovin.example"
# The whole of 127/8 is loopback: each checkout gets its own address, so that stand-ins of
# checkouts tested side by side (all on port 443) keep apart.
sum=$(pwd | cksum | cut -d' ' -f1)
line="127.$((sum % 250 + 1)).$((sum / 250 % 250 + 1)).1 $(echo $hosts)"
mkdir -p "$out"
if [ -f "$out/truststore.p12" ] && [ "$(sed -n 1p "$out/hosts" 2>/dev/null)" = "$line" ]; then
    exit 0
fi
rm -f "$out"/*.p12 "$out/standin.crt"
san=$(printf 'dns:%s,' $hosts)
keytool -genkeypair -keystore "$out/server.p12" -storetype PKCS12 -storepass standin -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=${san%,}" 2>/dev/null
keytool -exportcert -keystore "$out/server.p12" -storepass standin -alias standin -file "$out/standin.crt" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$out/truststore.p12" -storetype PKCS12 -storepass standin \
    -alias standin -file "$out/standin.crt" >/dev/null 2>&1
# The address first (read by the server); names not listed here do not resolve.
printf '%s\n127.0.0.1 localhost %s\n' "$line" "$(hostname)" > "$out/hosts"
