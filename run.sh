#!/bin/bash
# Starts the program in its host: Equinox with Debian's Eclipse 4.26 e4 bundles and the
# AA-Cashbook bundle that `mvn package` built. It runs in target/app, which holds a copy of the
# files in app/ (copied once, so data and settings stay between runs).
set -e
cd "$(dirname "$0")"
ROOT=$(pwd)
APP=$ROOT/target/app
mkdir -p "$APP/configuration"
cp -rn app/. "$APP/"

# The databases are made once from the shipped schema: HSQLDB (type 0) with SqlTool, embedded
# Firebird (type 1) with isql-fb where Debian's Firebird 3 is installed.
DATA="$APP/hsqldb/data"
mkdir -p "$DATA"
if [ ! -f "$DATA/test.script" ]; then
	java -cp target/classes/lib/hsqldb.jar:target/tools/sqltool.jar org.hsqldb.cmdline.SqlTool \
		--inlineRc="url=jdbc:hsqldb:file:$DATA/test;shutdown=true,user=SA,password=" app/hsqldb/schema.sql
fi
if [ ! -f "$DATA/test.fdb" ] && command -v isql-fb >/dev/null; then
	(echo "CREATE DATABASE '$DATA/test.fdb' DEFAULT CHARACTER SET UTF8;"; cat app/hsqldb/schema.sql) |
		isql-fb -q -user SYSDBA >/dev/null
fi
P=/usr/lib/eclipse/plugins
J=/usr/share/java
B=""
for f in $P/*.jar $ROOT/target/runtime/*.jar $J/swt4.jar $J/atinject-jsr330-api.jar $J/geronimo-annotation-1.3-spec.jar $J/icu4j.jar \
	$J/batik-css.jar $J/batik-util.jar $J/batik-i18n.jar $J/batik-gui-util.jar $J/commons-jxpath.jar $J/xml-apis-ext.jar $J/jna.jar $J/jna-platform.jar; do
	case $f in
	*org.eclipse.osgi_*|*equinox.launcher*|*felix.scr*|*equinox.common_*|*equinox.event_*|*core.runtime_*) ;;
	*) B="$B,reference:file:$f" ;;
	esac
done
B="$B,reference:file:$(ls $ROOT/target/runtime/org.apache.felix.scr-*.jar)@1:start"
B="$B,reference:file:$(ls $P/org.eclipse.equinox.common_*.jar)@2:start"
B="$B,reference:file:$(ls $P/org.eclipse.equinox.event_*.jar)@2:start"
B="$B,reference:file:$(ls $P/org.eclipse.core.runtime_*.jar)@start"
B="$B,reference:file:$ROOT/target/AA-Cashbook-1.0.0.jar"
cat > "$APP/configuration/config.ini" <<C
osgi.bundles=${B#,}
osgi.bundles.defaultStartLevel=4
eclipse.product=AA-Cashbook.product
org.osgi.framework.bootdelegation=*
C
cd "$APP"
exec java -Djava.library.path=/usr/lib/jni -jar $(ls $P/org.eclipse.equinox.launcher_*.jar) -install /usr/lib/eclipse \
	-configuration "$APP/configuration" -data "$APP/workspace" -clean -consoleLog "$@"
