#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-resources: after the AndroidAnnotations pass, before
# the main compile). AA 3.x writes an activity's X_ as implementing HasViews, whose
# findViewById(int) the generic Activity.findViewById of API 26+ can't meet when the activity
# extends android.app.Activity. Each generated X_ that implements HasViews without a findViewById
# of its own gets the mend the committed X_ have: notifyViewChanged is handed a small HasViews
# that calls the class's findViewById.
# Usage: mend-aa.sh GENERATED_SOURCES_DIR
set -euo pipefail
dir=$1
[ -d "$dir" ] || exit 0
grep -rl --include='*_.java' 'implements HasViews, OnViewChangedListener' "$dir" | while read -r f; do
  grep -q 'public View findViewById(int id)' "$f" && continue
  cls=$(basename "$f" .java)
  sed -i -e 's/implements HasViews, OnViewChangedListener/implements OnViewChangedListener/' \
    -e "s/notifyViewChanged(this);/notifyViewChanged(new HasViews() { public android.view.View findViewById(int id) { return ${cls}.this.findViewById(id); } });/" \
    "$f"
done
