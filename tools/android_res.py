#!/usr/bin/env python3
"""Android build step for Maven: puts the AARs' classes on the class paths, rewrites the AARs'
resources into forms Debian's aapt (aapt1) accepts, merges the libraries' manifest entries into
the app's manifest, runs aapt to make R and the resource package, and writes Robolectric's
test_config.properties.   Arguments: <basedir> <builddir> <package> <framework-res.apk>"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, build, package, framework = sys.argv[1:5]
ANDROID = 'http://schemas.android.com/apk/res/android'
android_dir = os.path.join(build, 'android')
aar_res_root = os.path.join(android_dir, 'aar')
compat_res = os.path.join(android_dir, 'compat-res')
os.makedirs(android_dir, exist_ok=True)


def unpack_classes(aar_dir, classes_dir):
    """classes.jar and libs/*.jar of each AAR into classes_dir (once per AAR)."""
    if not os.path.isdir(aar_dir):
        return []
    os.makedirs(classes_dir, exist_ok=True)
    stamp_dir = os.path.join(android_dir, 'stamps')
    os.makedirs(stamp_dir, exist_ok=True)
    aars = sorted(f for f in os.listdir(aar_dir) if f.endswith('.aar'))
    for name in aars:
        stamp = os.path.join(stamp_dir, name + '.' + os.path.basename(classes_dir))
        if os.path.exists(stamp):
            continue
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            for entry in aar.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    with aar.open(entry) as jf, zipfile.ZipFile(jf) as jar:
                        for item in jar.infolist():
                            n = item.filename
                            if item.is_dir():
                                continue
                            if n.startswith('META-INF/') and not n.endswith('.kotlin_module'):
                                continue
                            target = os.path.join(classes_dir, n)
                            os.makedirs(os.path.dirname(target), exist_ok=True)
                            with jar.open(item) as src, open(target, 'wb') as dst:
                                shutil.copyfileobj(src, dst)
        open(stamp, 'w').close()
    return aars


main_aars = unpack_classes(os.path.join(build, 'aar', 'main'), os.path.join(build, 'classes'))
unpack_classes(os.path.join(build, 'aar', 'test'), os.path.join(build, 'test-classes'))

# ---- public framework attributes (for the android: attrs aapt1 can resolve)
public_attrs = set()
dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
for m in re.finditer(r'spec resource 0x[0-9a-f]+ android:attr/(\w+): flags=0x40000000', dump):
    public_attrs.add(m.group(1))

# ---- the AARs' resources, rewritten
libs = []  # (package, res dir or None, has R)
macros = {}
if not os.path.exists(os.path.join(aar_res_root, '.done')):
    shutil.rmtree(aar_res_root, ignore_errors=True)
    for name in main_aars:
        with zipfile.ZipFile(os.path.join(build, 'aar', 'main', name)) as aar:
            dest = os.path.join(aar_res_root, name[:-4])
            for entry in aar.namelist():
                if entry.startswith('res/') or entry in ('AndroidManifest.xml', 'R.txt'):
                    if entry.endswith('/'):
                        continue
                    target = os.path.join(dest, entry)
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with aar.open(entry) as src, open(target, 'wb') as dst:
                        shutil.copyfileobj(src, dst)
    xml_files = []
    for root, _, files in os.walk(aar_res_root):
        if os.sep + 'res' + os.sep not in root + os.sep:
            continue
        for f in files:
            if f.endswith('.xml'):
                xml_files.append(os.path.join(root, f))
    macro_re = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
    texts = {}
    for path in xml_files:
        with open(path, encoding='utf-8') as f:
            texts[path] = f.read()
        for m in macro_re.finditer(texts[path]):
            macros[m.group(1)] = m.group(2).strip()
    lstar_needed = False
    for path, text in texts.items():
        orig = text
        is_values = os.path.basename(os.path.dirname(path)).startswith('values')
        text = macro_re.sub('', text)
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if is_values:
            # 1. <id name=..> -> <item type="id" name=..>
            text = re.sub(r'<id(\s+name="[^"]*")\s*/>', r'<item type="id"\1/>', text)
            text = re.sub(r'<id(\s+name="[^"]*")\s*>(.*?)</id>', r'<item type="id"\1>\2</item>', text, flags=re.S)
            # 5. fractions in <dimen>
            text = re.sub(r'<dimen(\s+name="[^"]*")\s*>([^<]*%)</dimen>', r'<item\1 type="dimen">\2</item>', text)

            # 3. android: attrs redefined with a format -> plain reference
            def plain_attr(m):
                return '<attr name="android:%s"/>' % m.group(1)
            text = re.sub(r'<attr\b[^>]*?\bname="android:(\w+)"[^>]*?/>', plain_attr, text)
            text = re.sub(r'<attr\b[^>/]*?\bname="android:(\w+)"[^>/]*>.*?</attr>', plain_attr, text, flags=re.S)

            # 4. non-public android: attrs
            def styleable_attr(m):
                nonlocal_flag[0] = True
                return '<attr name="android_%s"/>' % m.group(1)
            nonlocal_flag = [False]
            text = re.sub(r'<attr name="android:(\w+)"/>',
                          lambda m: m.group(0) if m.group(1) in public_attrs else styleable_attr(m), text)
            if nonlocal_flag[0]:
                lstar_needed = True
            text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                          lambda m: m.group(0) if m.group(1) in public_attrs else '', text)
        else:
            # 6. @id used before it is declared
            text = text.replace('"@id/', '"@+id/')
            # 4. non-public android: attributes in other XML
            if 'android:lStar=' in text:
                text = text.replace('android:lStar=', 'app:lStar=')
                if 'xmlns:app=' not in text:
                    text = re.sub(r'(<\w[\w.]*\s)', r'\1xmlns:app="http://schemas.android.com/apk/res-auto" ', text, count=1)
            text = re.sub(r'\s+android:(\w+)="[^"]*"',
                          lambda m: m.group(0) if m.group(1) in public_attrs else '', text)
        if text != orig:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)
    os.makedirs(os.path.join(compat_res, 'values'), exist_ok=True)
    with open(os.path.join(compat_res, 'values', 'compat_attrs.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
                '    <attr name="android_lStar" format="float"/>\n    <attr name="lStar" format="float"/>\n</resources>\n')
    open(os.path.join(aar_res_root, '.done'), 'w').close()

for name in main_aars:
    d = os.path.join(aar_res_root, name[:-4])
    manifest = os.path.join(d, 'AndroidManifest.xml')
    if not os.path.exists(manifest):
        continue
    pkg = ET.parse(manifest).getroot().get('package')
    res = os.path.join(d, 'res')
    rtxt = os.path.join(d, 'R.txt')
    has_res = os.path.isdir(res) and any(os.scandir(res))
    has_r = os.path.exists(rtxt) and os.path.getsize(rtxt) > 0
    libs.append((pkg, res if has_res else None, has_res or has_r, manifest))

# ---- manifest: the app's, plus the libraries' components
ET.register_namespace('android', ANDROID)
ET.register_namespace('tools', 'http://schemas.android.com/tools')
app_manifest = ET.parse(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
app_root = app_manifest.getroot()
application = app_root.find('application')
NAME = '{%s}name' % ANDROID
existing = {(c.tag, c.get(NAME)): c for c in application}
for pkg, _, _, manifest in libs:
    lib_app = ET.parse(manifest).getroot().find('application')
    if lib_app is None:
        continue
    for comp in lib_app:
        if comp.tag not in ('provider', 'receiver', 'service', 'activity', 'meta-data'):
            continue
        key = (comp.tag, comp.get(NAME))
        if key in existing:
            have = existing[key]
            names = {m.get(NAME) for m in have.findall('meta-data')}
            for m in comp.findall('meta-data'):
                if m.get(NAME) not in names:
                    have.append(m)
        else:
            application.append(comp)
            existing[key] = comp
merged = ET.tostring(app_root, encoding='unicode').replace('${applicationId}', package)
with open(os.path.join(android_dir, 'AndroidManifest.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n' + merged)

# ---- aapt
r_dir = os.path.join(build, 'generated-sources', 'r')
os.makedirs(r_dir, exist_ok=True)
cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--max-res-version', '29',
       '-M', os.path.join(android_dir, 'AndroidManifest.xml'), '-I', framework]
main_res = os.path.join(base, 'src', 'main', 'res')
if os.path.isdir(main_res):
    cmd += ['-S', main_res]
cmd += ['-S', compat_res]
for _, res, _, _ in libs:
    if res:
        cmd += ['-S', res]
assets = os.path.join(base, 'src', 'main', 'assets')
if not os.path.isdir(assets):
    assets = os.path.join(android_dir, 'assets')
    os.makedirs(assets, exist_ok=True)
cmd += ['-A', assets, '-m', '-J', r_dir]
extra = sorted({pkg for pkg, _, has_r, _ in libs if has_r and pkg != package})
if extra:
    cmd += ['--extra-packages', ':'.join(extra)]
cmd += ['--output-text-symbols', android_dir, '-F', os.path.join(android_dir, 'resources.ap_')]
result = subprocess.run(cmd, capture_output=True, text=True)
errors = [l for l in result.stderr.splitlines() if 'nothing matches overlay' not in l and 'watch-v20' not in l]
if errors:
    print('\n'.join(errors[:200]))
if result.returncode != 0:
    sys.exit(result.returncode)

# ---- Robolectric's configuration
cfg_dir = os.path.join(build, 'test-classes', 'com', 'android', 'tools')
os.makedirs(cfg_dir, exist_ok=True)
with open(os.path.join(cfg_dir, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % os.path.abspath(os.path.join(android_dir, 'AndroidManifest.xml')))
    f.write('android_resource_apk=%s\n' % os.path.abspath(os.path.join(android_dir, 'resources.ap_')))
    f.write('android_merged_assets=%s\n' % os.path.abspath(assets))
    f.write('android_custom_package=%s\n' % package)
print('android resources: %d libraries' % len(libs))
