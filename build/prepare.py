#!/usr/bin/env python3
"""Prepares the build before Kotlin and javac run (called by Maven in generate-sources).

1. Copies src/main/java and stubs/ into target/src, less the files named in build/excluded.txt.
2. Unpacks each AAR that Maven copied to target/aar: its classes.jar (and libs/*.jar) into
   target/classes, so that they are on the compile and test classpath, and its res/ for aapt;
   the AARs that only the tests use (target/aar-test) give their classes to target/test-classes.
3. Writes target/public-res/values/public.xml: every resource that the first commit's R files
   name, and that src/main/res defines, keeps the value those files give (ids that only a
   layout's @+id makes are declared beside it, in ids.xml).
4. Runs aapt (Debian's framework-res, with the newer framework attributes of build/framework-ext):
   the resource APK that Robolectric loads (target/resources.ap_) and R.java for the
   app package, for every package whose R the code uses, and for each AAR's package.
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
JAVA = os.path.join(BASE, "src/main/java")
STUBS = os.path.join(BASE, "stubs")
RES = os.path.join(BASE, "src/main/res")
ASSETS = os.path.join(BASE, "src/main/assets")
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
FRAMEWORK_EXT = os.path.join(BASE, "build/framework-ext")
R_FILE = re.compile(r"/R(\$\w+)?\.java$")


def excluded():
    names = set()
    with open(os.path.join(BASE, "build/excluded.txt")) as f:
        for line in f:
            line = line.split("#", 1)[0].strip()
            if line:
                names.add(line)
    return names


def copy_sources():
    out = os.path.join(TARGET, "src")
    shutil.rmtree(out, ignore_errors=True)
    skip = excluded()
    for root in (JAVA, STUBS):
        for dirpath, _, files in os.walk(root):
            for name in files:
                src = os.path.join(dirpath, name)
                rel = os.path.relpath(src, root)
                if root == JAVA and ("src/main/java/" + rel in skip or R_FILE.search("/" + rel)):
                    continue
                if not name.endswith((".java", ".kt")):
                    continue
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy2(src, dst)
    return out


def fix_aapt2_values(folder):
    """AARs are built by aapt2; Debian's aapt reads the older format: <id> tags become items,
    a framework attribute is not given a format again, and an attribute named twice in one
    declare-styleable is kept once."""
    for dirpath, _, files in os.walk(folder):
        for name in files:
            path = os.path.join(dirpath, name)
            if os.path.basename(dirpath).split("-")[0] != "values" or not name.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            new = re.sub(r"<id name=", '<item type="id" name=', text)
            new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)

            def dedupe(m):
                seen = set()

                def once(a):
                    key = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                    if key in seen:
                        return ""
                    seen.add(key)
                    return a.group(0)
                return re.sub(r"<attr\s[^>]*?(/>|>.*?</attr>)", once, m.group(0), flags=re.S)
            new = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, new, flags=re.S)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def unpack_classes(aar, out, classes):
    for entry in aar.namelist():
        if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
            jar = aar.extract(entry, out)
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [e for e in z.namelist() if e.endswith((".class", ".kotlin_module"))])


def unpack_test_aars():
    main = set(os.listdir(os.path.join(TARGET, "aar")))
    folder = os.path.join(TARGET, "aar-test")
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        out = os.path.join(TARGET, "aar-test-classes", name[:-4])
        if name in main or os.path.exists(out):
            continue
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            unpack_classes(aar, out, os.path.join(TARGET, "test-classes"))


def unpack_aars():
    aar_dir = os.path.join(TARGET, "aar")
    classes = os.path.join(TARGET, "classes")
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith(".aar"):
            continue
        out = os.path.join(TARGET, "aar-res", name[:-4])
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            manifest = aar.read("AndroidManifest.xml").decode("utf-8", "replace")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            stamp = os.path.join(out, ".done")
            if not os.path.exists(stamp):
                shutil.rmtree(out, ignore_errors=True)
                os.makedirs(out)
                for entry in aar.namelist():
                    if entry.startswith("res/") and not entry.endswith("/"):
                        aar.extract(entry, out)
                unpack_classes(aar, out, classes)
                fix_aapt2_values(out)
                open(stamp, "w").close()
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
    return res_dirs, packages


def defined_resources():
    """(type, name) of every resource that src/main/res defines."""
    found = set()
    if not os.path.isdir(RES):
        return found
    for folder in os.listdir(RES):
        kind = folder.split("-")[0]
        for name in os.listdir(os.path.join(RES, folder)):
            path = os.path.join(RES, folder, name)
            if kind != "values":
                found.add((kind, name.split(".")[0]))
                if name.endswith(".xml"):
                    for new_id in re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()):
                        found.add(("+id", new_id))
                continue
            text = open(path, encoding="utf-8").read()
            for tag, attrs in re.findall(r"<(\w[\w-]*)\s([^>]*?)/?>", text):
                name_m = re.search(r'\bname="([^"]+)"', attrs)
                if not name_m or tag in ("public", "enum", "flag"):
                    continue
                kind_m = re.search(r'\btype="([^"]+)"', attrs)
                kind_v = kind_m.group(1) if tag == "item" and kind_m else tag
                kind_v = {"string-array": "array", "integer-array": "array", "declare-styleable": "styleable"}.get(kind_v, kind_v)
                found.add((kind_v, name_m.group(1).replace(".", "_")))
                if kind_v == "styleable":
                    pass
            for attr in re.findall(r'<attr\s+name="(\w+)"\s+format', text):
                found.add(("attr", attr))
    return found


def first_commit_ids():
    """type -> {name: value} from the first commit's R files in src/main/java."""
    ids = {}
    for dirpath, _, files in os.walk(JAVA):
        for name in files:
            path = os.path.join(dirpath, name)
            if not R_FILE.search(path):
                continue
            text = open(path, encoding="utf-8").read()
            m = re.search(r"R\$(\w+)\.java$", path)
            if m:
                blocks = [(m.group(1), text)]
            else:
                blocks = re.findall(r"public static final class (\w+)\s*\{(.*?)\n  \}", text, re.S)
            for kind, body in blocks:
                for n, v in re.findall(r"public static final int (\w+)\s*=\s*(\w+);", body):
                    ids.setdefault(kind, {})[n] = int(v, 0)
    return ids


def write_public():
    defined = defined_resources()
    out = os.path.join(TARGET, "public-res/values")
    os.makedirs(out, exist_ok=True)
    # aapt reads public.xml before the layouts: an id that only a layout's @+id makes is declared here.
    layout_ids = sorted(n for k, n in defined if k == "+id" and ("id", n) not in defined)
    with open(os.path.join(out, "ids.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('  <item type="id" name="%s" />\n' % n for n in layout_ids)
        f.write("</resources>\n")
    defined |= {("id", n) for n in layout_ids}
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for kind, names in sorted(first_commit_ids().items()):
        # Debian's aapt needs attr as the first type: types the first commit numbers below attr
        # (anim, animator, array) can't keep their values; the code reads them only by name.
        # A pinned attr would sit above those types, so attrs keep aapt's numbers too (the code
        # reads them through R.styleable).
        if kind in ("styleable", "attr", "anim", "animator", "array"):
            continue
        for name, value in sorted(names.items()):
            if (kind, name) in defined:
                lines.append('  <public type="%s" name="%s" id="0x%08x" />' % (kind, name, value))
    lines.append("</resources>")
    with open(os.path.join(out, "public.xml"), "w") as f:
        f.write("\n".join(lines) + "\n")
    return os.path.dirname(out)


def r_packages(src):
    """Packages whose R the sources use: imported X.R, and bare R in a file's own package."""
    found = set()
    for dirpath, _, files in os.walk(src):
        for name in files:
            text = open(os.path.join(dirpath, name), encoding="utf-8", errors="replace").read()
            for pkg in re.findall(r"^import\s+([\w.]+)\.R\b", text, re.M):
                if pkg != "android":
                    found.add(pkg)
            pkg = re.search(r"^package\s+([\w.]+)", text, re.M)
            if pkg and re.search(r"(?<![\w.])R\.\w+\.\w+", text):
                found.add(pkg.group(1))
            for pkg in re.findall(r"(?<![\w.])((?:[a-z]\w*\.)+)R\.\w+\.\w+", text):
                if pkg.rstrip(".") != "android":
                    found.add(pkg.rstrip("."))
    return found


def run_aapt(res_dirs, packages):
    gen = os.path.join(TARGET, "generated-r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    app = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)
    extra = sorted(set(packages) - {app})
    # Framework attributes newer than Debian's framework-res, as an extension of package android.
    ext = os.path.join(TARGET, "framework-ext.apk")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(FRAMEWORK_EXT, "AndroidManifest.xml"),
                    "-S", os.path.join(FRAMEWORK_EXT, "res"), "-F", ext], check=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", MANIFEST, "-I", FRAMEWORK, "-I", ext, "-J", gen, "-F", os.path.join(TARGET, "resources.ap_"),
           "--extra-packages", ":".join(extra)]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    # aapt warns at each use of an extension attribute (its id lies past the framework's count).
    result = subprocess.run(cmd, stderr=subprocess.PIPE, text=True)
    sys.stderr.write("".join(l for l in result.stderr.splitlines(True) if not l.startswith("ResourceType W")))
    result.check_returncode()


def main():
    src = copy_sources()
    aar_res, aar_packages = unpack_aars()
    unpack_test_aars()
    res_dirs = [d for d in (RES,) if os.path.isdir(d)] + [write_public()] + aar_res
    run_aapt(res_dirs, aar_packages + sorted(r_packages(src)))


if __name__ == "__main__":
    main()
