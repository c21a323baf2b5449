#!/usr/bin/env python3
"""Build steps Maven has no plugin for.

  android.py libs   (in libs/) unpack target/aar/*.aar; their classes (and libs/*.jar) go to
                    target/classes, androidx.test AARs' classes to target/test-aar-classes.
  android.py aapt   (in app/)  aapt v1 over ../src/main/res and every AAR's res: writes
                    target/generated-sources/r (the app's R, plus an R per library package whose
                    inner classes extend the app's) and target/aapt/resources.ap_ for Robolectric.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PKG = "com.valrolin.capsulepharma"
# the id the code's messages name for nav_host_fragment
PUBLIC = ('<resources><item type="id" name="nav_host_fragment"/>'
          '<public type="id" name="nav_host_fragment" id="0x7f0901f4"/></resources>\n')


def unpack_classes(jar, out, tag):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/"):
                continue
            if n.startswith("META-INF/"):
                if not n.endswith(".kotlin_module"):
                    continue
                dest = os.path.join(out, "META-INF", tag + "-" + os.path.basename(n))
            else:
                dest = os.path.join(out, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(z.read(n))


def libs():
    for src, out in (("target/aar", "target/classes"), ("target/aar-test", "target/test-aar-classes")):
        for aar in sorted(glob.glob(src + "/*.aar")):
            stem = os.path.basename(aar)[:-4]
            d = os.path.join(src, stem)
            shutil.rmtree(d, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(d)
            for i, jar in enumerate([d + "/classes.jar"] + sorted(glob.glob(d + "/libs/*.jar"))):
                if os.path.exists(jar):
                    unpack_classes(jar, out, "%s-%d" % (stem, i))


def stage(src, dest, library):
    """Copy a res dir, rewriting what aapt v1 rejects."""
    for root, _, files in os.walk(src):
        rel = os.path.relpath(root, src)
        folder = rel.split(os.sep)[0]
        if folder.startswith("navigation"):
            rel = "xml" + rel[len("navigation"):]
        os.makedirs(os.path.join(dest, rel), exist_ok=True)
        for name in files:
            path = os.path.join(root, name)
            out = os.path.join(dest, rel, name)
            if not name.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            text = text.replace('"@navigation/', '"@xml/')
            if library:
                text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
                if not folder.startswith("values"):
                    text = text.replace('"@id/', '"@+id/')
            with open(out, "w", encoding="utf-8") as f:
                f.write(text)


def aapt():
    work, gen = "target/aapt", "target/generated-sources/r"
    shutil.rmtree(work, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    dirs, packages = [work + "/app"], set()
    stage("../src/main/res", dirs[0], False)
    os.makedirs(dirs[0] + "/values", exist_ok=True)
    open(dirs[0] + "/values/zz_public_ids.xml", "w").write(PUBLIC)
    for lib in sorted(glob.glob("../libs/target/aar/*/")):
        manifest = open(lib + "AndroidManifest.xml", encoding="utf-8").read()
        packages.add(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(lib + "res") and os.listdir(lib + "res"):
            dirs.append(work + "/" + os.path.basename(lib.rstrip("/")))
            stage(lib + "res", dirs[-1], True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "../src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-J", gen, "-F", work + "/resources.ap_"]
    if os.path.isdir("../src/main/assets"):
        cmd += ["-A", "../src/main/assets"]
    for d in dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)

    r_path = os.path.join(gen, APP_PKG.replace(".", "/"), "R.java")
    r = open(r_path).read().replace("public static final class", "public static class")
    graphs = [os.path.splitext(n)[0] for n in os.listdir("../src/main/res/navigation")] \
        if os.path.isdir("../src/main/res/navigation") else []
    if graphs:
        alias = "".join("        public static final int %s = xml.%s;\n" % (g, g) for g in graphs)
        r = r[:r.rindex("}")] + "    public static class navigation {\n" + alias + "    }\n}\n"
    open(r_path, "w").write(r)
    inner = re.findall(r"^    public static class (\w+) ", r, re.M)
    for pkg in sorted(packages - {APP_PKG}):
        body = "".join("    public static final class %s extends %s.R.%s {}\n" % (c, APP_PKG, c) for c in inner)
        path = os.path.join(gen, pkg.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w").write("package %s;\n\npublic final class R {\n%s}\n" % (pkg, body))


if __name__ == "__main__":
    {"libs": libs, "aapt": aapt}[sys.argv[1]]()
