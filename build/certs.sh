#!/usr/bin/env bash
# Makes the stand-in servers' TLS material (never committed): a self-signed certificate for the
# host names the app's code names, a key store for the stand-in HTTPS server, a trust store for the
# JVM that runs the app, and a hosts file mapping those names to 127.0.0.1 (jdk.net.hosts.file).
# usage: certs.sh <dir>
set -euo pipefail
D=$1
HOSTS="www.shop.example payments.shop.example payments.example www.merchant.example secure.ccavenue.ae api.sendbird.com www.store-otp.example"
[ -f "$D/truststore.p12" ] && exit 0
mkdir -p "$D"
san=$(printf 'dns:%s,' $HOSTS localhost); san=${san%,}
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext "SAN=$san,ip:127.0.0.1" -keystore "$D/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias stub -keystore "$D/keystore.p12" -storepass changeit -file "$D/stub.cer"
keytool -importcert -alias stub -file "$D/stub.cer" -keystore "$D/truststore.p12" -storetype PKCS12 -storepass changeit -noprompt
{ echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > "$D/hosts"
