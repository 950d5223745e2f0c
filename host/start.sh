#!/bin/bash
# Starts the Eclipse IDE workbench with the plug-in, from the bundles that `mvn package` copied
# into host/target/eclipse/plugins: writes configuration/config.ini (osgi.bundles with start
# levels) and starts org.eclipse.osgi, through the Equinox launcher, with
# `-application org.eclipse.ui.ide.workbench -data <workspace>`.
#
#   host/start.sh <workspace> [bundle.jar|bundle-folder ...] [eclipse arguments ...]
#
# The plug-in bundle: the bundles given, else $VALTEVIK_PLUGIN, else
# 001_valtevik/target/com.valtevik.editor-*.jar. Eclipse arguments, e.g. `-console 5555`: the
# OSGi console (`telnet localhost 5555`, then `ss valtevik`). JVM options go in $JAVA_OPTS.
# Without $DISPLAY it runs under `xvfb-run -a`. $HOST_CONFIGURATION names another configuration
# folder (default host/target/eclipse/configuration); it is made anew at each start.
set -e
here=$(cd "$(dirname "$0")" && pwd)
ws=${1:?usage: start.sh <workspace> [bundle.jar|bundle-folder ...] [eclipse arguments ...]}
shift
plugins=$here/target/eclipse/plugins
conf=${HOST_CONFIGURATION:-$here/target/eclipse/configuration}
[ -d "$plugins" ] || { echo "No $plugins: run 'mvn -B package' in $here first" >&2; exit 1; }

if [ -z "$DISPLAY" ]; then
  exec xvfb-run -a -s "-screen 0 1280x1024x24" bash "$here/start.sh" "$ws" "$@"
fi

# Bundles given on the command line; the rest are Eclipse arguments.
extra=()
args=()
for a in "$@"; do
  if [ ${#args[@]} -eq 0 ] && { [ -f "$a" ] || [ -f "$a/META-INF/MANIFEST.MF" ]; }; then
    extra+=("$(cd "$(dirname "$a")" && pwd)/$(basename "$a")")
  else
    args+=("$a")
  fi
done
if [ ${#extra[@]} -eq 0 ]; then
  if [ -n "$VALTEVIK_PLUGIN" ]; then
    extra+=("$VALTEVIK_PLUGIN")
  else
    for j in "$here"/../001_valtevik/target/com.valtevik.editor-*.jar; do
      [ -f "$j" ] && extra+=("$(cd "$(dirname "$j")" && pwd)/$(basename "$j")")
    done
  fi
fi
[ ${#extra[@]} -gt 0 ] || echo "start.sh: no plug-in bundle found; starting the bare workbench" >&2

# The manifest of a bundle jar or folder.
manifest() {
  if [ -d "$1" ]; then tr -d '\r' < "$1/META-INF/MANIFEST.MF" 2>/dev/null; else unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r'; fi
}

console=
for a in "${args[@]}"; do [ "$a" = -console ] && console=yes; done

# osgi.bundles: every bundle; the few that the runtime needs started get a start level.
entries=()
# target/classes is the start probe (idle unless -Dvaltevik.probe=FILE is in $JAVA_OPTS).
for b in "$plugins"/*.jar "$plugins"/*/ "$here/target/classes" "${extra[@]}"; do
  b=${b%/}
  case $(basename "$b") in
    org.eclipse.osgi-*.jar|org.eclipse.equinox.launcher-*.jar) continue;;
    # The console bundles only with -console (they keep the framework up after the workbench closes).
    org.eclipse.equinox.console-*.jar|org.apache.felix.gogo.*.jar) [ -n "$console" ] || continue;;
  esac
  m=$(manifest "$b" || true)
  bsn=$(echo "$m" | sed -n 's/^Bundle-SymbolicName: *\([^; ]*\).*/\1/p')
  [ -n "$bsn" ] || continue
  case $bsn in
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) s='@2:start';;
    org.eclipse.core.runtime|org.eclipse.equinox.console|org.apache.felix.gogo.*) s='@start';;
    *) s='';;
  esac
  echo "$m" | grep -q '^Fragment-Host:' && s=''
  entries+=("reference:file:$b$s")
done

# A new configuration each start: no bundle state or extension registry of an earlier start.
[ -f "$conf/config.ini" ] && rm -rf "$conf"
mkdir -p "$conf"
# Defaults of the host: no registering of URI schemes with the desktop (no xdg-mime here).
echo "org.eclipse.urischeme/skipAutoRegistration=true" > "$conf/plugin_customization.ini"
{
  echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.ignoreApp=false"
  echo "osgi.clean=true"
  echo "osgi.configuration.cascaded=false"
  echo "gosh.args=--nointeractive"
  echo "eclipse.pluginCustomization=$conf/plugin_customization.ini"
} > "$conf/config.ini"

# The launcher starts the framework org.eclipse.osgi with the application and exits with it.
# java.net is opened to the plug-in, as a launcher's configuration does, for the URL handlers it installs.
exec java --add-opens java.base/java.net=ALL-UNNAMED -Dosgi.configuration.cascaded=false -Dosgi.framework="file:$(ls "$plugins"/org.eclipse.osgi-*.jar | head -1)" $JAVA_OPTS \
  -jar "$(ls "$plugins"/org.eclipse.equinox.launcher-*.jar | head -1)" -install "$here/target/eclipse" \
  -configuration "$conf" -application org.eclipse.ui.ide.workbench -data "$ws" -consoleLog "${args[@]}"
