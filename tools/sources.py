#!/usr/bin/env python3
"""Copies src/main/java into <build>/generated-sources/app, leaving out the files named in
the left-out list, tools/left-out.txt unless -DleftOut= names another (paths relative to src/main/java; '#' starts a comment). Both compilers read
the copy, so the list is honoured by kotlinc and javac alike."""
import os, shutil, sys

base, build, list_file = sys.argv[1], sys.argv[2], sys.argv[3]
src = os.path.join(base, 'src', 'main', 'java')
out = os.path.join(build, 'generated-sources', 'app')
left_out = set()
with open(list_file) as f:
    for line in f:
        line = line.split('#', 1)[0].strip()
        if line:
            left_out.add(line)

wanted = set()
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel not in left_out and name.endswith(('.java', '.kt')):
            wanted.add(rel)

unknown = left_out - {os.path.relpath(os.path.join(r, n), src) for r, _, fs in os.walk(src) for n in fs}
for rel in sorted(unknown):
    print('left-out.txt names a file that is not there:', rel)

for root, _, files in os.walk(out):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), out)
        if rel not in wanted:
            os.remove(os.path.join(root, name))
for rel in wanted:
    s, d = os.path.join(src, rel), os.path.join(out, rel)
    if not os.path.exists(d) or os.path.getmtime(d) != os.path.getmtime(s) or os.path.getsize(d) != os.path.getsize(s):
        os.makedirs(os.path.dirname(d), exist_ok=True)
        shutil.copy2(s, d)
print('sources: %d compiled, %d left out' % (len(wanted), len(left_out)))
