#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project's root.

Unpacks the AARs that maven-dependency-plugin copied into target/aars: their classes into
target/classes, their resources into target/aar-res (with the edits Debian's aapt 1 needs to read
them against the API 29 framework). Then aapt packages the app's and the libraries' resources into
target/resources.ap_ (what Robolectric loads), and each library gets an R class under
target/generated-sources/r with the ids of that package. The app keeps its own R.java.
Last, target/tls gets what the JVM needs to reach local stand-ins of the price and balance APIs.
"""
import glob, os, re, shutil, subprocess, zipfile

T = "target"
AARS, RES, GEN, SYM = T + "/aars", T + "/aar-res", T + "/generated-sources/r", T + "/aapt"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
API_HOSTS = ["api.coingecko.com", "mempool.space", "eth.blockscout.com", "api.blockchair.com"]


def unpack(aar):
    """Classes into target/classes; returns (package, R.txt, res dir or None)."""
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as jar, zipfile.ZipFile(jar) as classes:
                    classes.extractall(T + "/classes", [n for n in classes.namelist()
                                                        if not n.startswith("META-INF/")
                                                        or n.endswith(".kotlin_module")])
        manifest = z.read("AndroidManifest.xml").decode()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        r_txt = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
        res = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not res:
            return package, r_txt, None
        out = os.path.join(RES, name)
        z.extractall(out, res)
    return package, r_txt, out + "/res"


def adjust(res_dir, macros):
    """The edits that let aapt 1 with an API 29 framework read a library's resources."""
    for folder in glob.glob(res_dir + "/*"):
        if re.search(r"-v(3\d)\b", os.path.basename(folder)):
            shutil.rmtree(folder)
    for path in glob.glob(res_dir + "/*/*.xml"):
        with open(path, encoding="utf-8") as f:
            text = orig = f.read()
        text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
        text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
        text = re.sub(r"\s*<macro [^>]*>[^<]*</macro>", "", text)
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
        text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", text)
        if "/layout" in path:
            text = text.replace('"@id/', '"@+id/')
        if text != orig:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def symbols(r_txt):
    """(type, name) -> value text, from an R.txt."""
    table = {}
    for line in r_txt.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = parts[3]
    return table


def write_r(package, entries, app):
    types = {}
    for (kind, name), value in entries.items():
        value = app.get((kind, name), "{ }" if value.startswith("{") else "0")
        array = value.startswith("{")
        types.setdefault(kind, []).append(
            "    public static int%s %s = %s;" % ("[]" if array else "", name,
                                                 "new int[] " + value if array else value))
    body = "".join("  public static final class %s {\n%s\n  }\n" % (kind, "\n".join(lines))
                   for kind, lines in sorted(types.items()))
    out = os.path.join(GEN, package.replace(".", "/"))
    os.makedirs(out, exist_ok=True)
    with open(out + "/R.java", "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


def stand_in_tls(tls=T + "/tls"):
    """A certificate for the API names, a trust store holding it and a hosts file pointing those
    names (and localhost) at this machine, for -Djavax.net.ssl.trustStore and -Djdk.net.hosts.file:
    the app's URLs stay as written."""
    if os.path.exists(tls + "/hosts"):
        return
    os.makedirs(tls, exist_ok=True)
    store = ["-storetype", "PKCS12", "-storepass", "changeit"]
    for command in (["-genkeypair", "-alias", "apis", "-keyalg", "RSA", "-validity", "3650",
                     "-dname", "CN=" + API_HOSTS[0], "-ext", "SAN=dns:" + ",dns:".join(API_HOSTS),
                     "-keystore", tls + "/keystore.p12"],
                    ["-exportcert", "-rfc", "-alias", "apis", "-keystore", tls + "/keystore.p12",
                     "-file", tls + "/cert.pem"],
                    ["-importcert", "-noprompt", "-alias", "apis", "-file", tls + "/cert.pem",
                     "-keystore", tls + "/truststore.p12"]):
        subprocess.run(["keytool"] + command + store, check=True)
    with open(tls + "/hosts", "w") as f:
        f.write("".join("127.0.0.1 %s\n" % host for host in ["localhost"] + API_HOSTS))


def main():
    for stale in (RES, GEN, SYM):
        shutil.rmtree(stale, ignore_errors=True)
    os.makedirs(SYM)
    libraries = [unpack(aar) for aar in sorted(glob.glob(AARS + "/*.aar"))]
    res_dirs = [res for _, _, res in libraries if res]
    macros = {}
    for path in glob.glob(RES + "/*/res/values*/*.xml"):
        with open(path, encoding="utf-8") as f:
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
    for res in res_dirs:
        adjust(res, macros)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
               "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-J", SYM, "--output-text-symbols", SYM, "-F", T + "/resources.ap_"]
    subprocess.run(command, check=True)
    app = symbols(open(SYM + "/R.txt", encoding="utf-8").read())
    merged = {}
    for package, r_txt, _ in libraries:
        if r_txt.strip():
            merged.setdefault(package, {}).update(symbols(r_txt))
    for package, entries in merged.items():
        write_r(package, entries, app)
    stand_in_tls()


if __name__ == "__main__":
    main()
