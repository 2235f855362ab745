/*
 * Unpacks the Android library archives found in out/aar-files into compile-ready classes and
 * resource trees. It then runs aapt over the app and library resources to produce ids, R classes
 * and a resource package. main parses key=value arguments into opt and runs the stages in a fixed
 * order: unpack, list framework attrs, rewrite library res trees, merge manifests and assets, call
 * aapt, emit per-library R classes, and optionally write BuildConfig. The static fields are shared
 * state between stages. fwAttrs and macros must be filled before sanitizing, because needsWork,
 * unknownAndroidAttr and expandMacros read them. writeLibR reads the R.txt that aapt writes, so it
 * must run after the aapt call.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android resource step for a plain Maven build (no Android SDK, no Gradle), run as
 *   java tools/AndroidResources.java key=value ...
 * 1. unpacks target/aar-files/*.aar (copied there by maven-dependency-plugin:copy-dependencies),
 *    extracts classes.jar + libs/*.jar into target/classes (so they are on the compile + test classpath);
 * 2. makes the AAR res/ dirs digestible for aapt v1 with an API-29 framework-res.apk
 *    (<macro> inlining, <id> tags, % in <dimen>, format= on android: attrs, forward @id refs,
 *    android: attrs unknown to the framework, -vNN dirs above maxSdk);
 * 3. merges manifests (simple: uses-permission + application children by android:name);
 * 4. runs aapt package: app R.java, R.txt, resources apk (with merged assets);
 * 5. writes R.java for each AAR package from its own R.txt, with the app's final ids
 *    (styleable arrays re-sorted; framework attrs that aapt could not see are put back);
 * 6. optionally writes BuildConfig.java.
 */
public class AndroidResources {
    /**
     * Raw options from the command line, keyed by the text before the first '='; a repeated key
     * keeps its last value.
     */
    static Map<String, String> opt = new HashMap<>();
    /**
     * Working paths, set once in main before any helper runs; helpers such as sanitizeRes,
     * writeLibR and mergeManifests read them from here instead of taking them as parameters.
     */
    static Path base, out, gen, classes, aarDir, resOut;
    /**
     * Attr names without the android: prefix that the -I framework apk declares;
     * unknownAndroidAttr and needsWork treat any name absent here as unknown to aapt.
     */
    static Set<String> fwAttrs = new HashSet<>();
    /**
     * Macro name to replacement text, gathered from every library's values files; libraries are
     * read in sorted order, so a later library's macro with the same name overwrites an earlier
     * one.
     */
    static Map<String, String> macros = new HashMap<>();
    /**
     * Highest -vNN qualifier that sanitizeRes keeps; it defaults to 29.
     */
    static int maxSdk;
    static boolean verbose;

    /**
     * The options base, out and package must be present, since they are used without checks; each
     * step reads files written by the steps before it, so the order below must be kept.
     */
    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // Splits at the first '=' only, so a value such as a path containing '=' survives
            // intact.
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        base = Paths.get(opt.get("base"));
        out = Paths.get(opt.get("out"));
        String pkg = opt.get("package");
        Path framework = Paths.get(opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
        String aapt = opt.getOrDefault("aapt", "aapt");
        // A non-numeric maxSdk throws NumberFormatException here, before any file is touched.
        maxSdk = Integer.parseInt(opt.getOrDefault("maxSdk", "29"));
        verbose = Boolean.parseBoolean(opt.getOrDefault("verbose", "false"));
        gen = out.resolve("generated-sources/r");
        classes = out.resolve("classes");
        aarDir = out.resolve("aars");
        resOut = out.resolve("aar-res");
        long t0 = System.currentTimeMillis();

        // 1. unpack AARs
        List<Path> aars = new ArrayList<>();
        // The directory is optional; with no AARs the later stages still run on the app's own res,
        // manifest and assets.
        Path aarFiles = out.resolve("aar-files");
        if (Files.isDirectory(aarFiles)) {
            try (Stream<Path> s = Files.list(aarFiles)) {
                // Sorting fixes the library order, which decides which macro, asset or manifest
                // entry wins when names collide.
                s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
            }
        }
        List<String> libs = new ArrayList<>();
        for (Path f : aars) {
            // The library name is the file name without .aar, e.g. core-1.9.0.aar gives
            // core-1.9.0; it names both the unpack directory and the sanitized res directory.
            String name = f.getFileName().toString().replaceAll("\\.aar$", "");
            libs.add(name);
            Path d = aarDir.resolve(name);
            Path stamp = d.resolve(".unpacked");
            // Skips the archive only when the stamp is at least as new as the .aar, so an updated
            // archive, or an unpack interrupted before the stamp was written, is redone.
            if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(f)) >= 0) continue;
            // Clears the old unpack so files removed from a newer archive do not linger in the
            // library directory.
            deleteTree(d);
            Path src = f;
            if (usesSupportLibrary(f)) {                 // old support-library AAR: rewrite like Jetifier in AGP
                // The rewritten copy goes to out/aar-jetified under the same file name, and that
                // copy, not the original, is what gets unpacked.
                src = out.resolve("aar-jetified").resolve(f.getFileName());
                jetify(f, src);
                System.out.println("[AndroidResources] jetified " + f.getFileName());
            }
            // No filter here: the whole archive, including res, R.txt, assets and the manifest,
            // lands in the library directory.
            unzip(src, d, null);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
            if (Files.isDirectory(d.resolve("libs"))) try (Stream<Path> s = Files.list(d.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
            // All class jars are merged into one classes directory. META-INF entries are dropped
            // except service registrations, so per-jar signature and manifest files are kept out
            // while ServiceLoader files still reach the classpath. When two jars hold the same
            // path, the later one overwrites it.
            for (Path j : jars) unzip(j, classes, n -> !n.startsWith("META-INF/") || n.startsWith("META-INF/services/"));
            // Written last, so a failure partway through leaves no stamp and the next run repeats
            // the unpack.
            Files.write(stamp, new byte[0]);
        }

        // 2. framework attrs known to aapt's -I
        Path fwList = out.resolve("aapt/framework-attrs.txt");
        // The framework attr list is computed once and cached as a file; it is only rebuilt when
        // that file is deleted.
        Files.createDirectories(fwList.getParent());
        if (!Files.exists(fwList)) {
            // stderr is merged into stdout so a single reader drains both and the child cannot
            // stall on a full pipe.
            Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
            Set<String> names = new TreeSet<>();
            // Only the first match per line is taken; e.g. a dump line containing "
            // android:attr/layout_width" adds layout_width.
            Pattern ap = Pattern.compile(" android:attr/([A-Za-z0-9_]+)");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String l; (l = r.readLine()) != null; ) {
                    Matcher m = ap.matcher(l);
                    if (m.find()) names.add(m.group(1));
                }
            }
            p.waitFor();
            Files.write(fwList, names);
        }
        // fwAttrs must be filled before the sanitizing pass, since unknownAndroidAttr and
        // needsWork read it.
        fwAttrs.addAll(Files.readAllLines(fwList));

        // 3. sanitize library resources (into target/aar-res/<lib>)
        deleteTree(resOut);
        // Library name to manifest package, in library order; a manifest without a package
        // attribute maps to "" because getAttribute returns an empty string for a missing
        // attribute.
        Map<String, String> libPackage = new LinkedHashMap<>();
        List<Path> resDirs = new ArrayList<>();
        for (String lib : libs) {
            Path d = aarDir.resolve(lib);
            Path mf = d.resolve("AndroidManifest.xml");
            if (Files.exists(mf)) libPackage.put(lib, parse(mf).getDocumentElement().getAttribute("package"));
        }
        // pass 1: collect macros
        for (String lib : libs) {
            Path res = aarDir.resolve(lib).resolve("res");
            if (!Files.isDirectory(res)) continue;
            for (Path vf : listXml(res, true)) {
                String txt = Files.readString(vf);
                // A cheap text check avoids a DOM parse of the many values files that hold no
                // macros.
                if (!txt.contains("<macro")) continue;
                Document doc = parse(vf);
                for (Element e : children(doc.getDocumentElement())) {
                    if (e.getTagName().equals("macro")) macros.put(e.getAttribute("name"), e.getTextContent().trim());
                }
            }
        }
        // Five rounds of expansion resolve macros that point at other macros. E.g. a -> @macro/b,
        // b -> @macro/c, c -> 4dp gives a = 4dp after at most two rounds, whatever the HashMap
        // order. Chains deeper than that, or cycles, keep a literal @macro/ reference. setValue
        // during entrySet iteration is allowed because no keys are added or removed.
        for (int i = 0; i < 5; i++) for (Map.Entry<String, String> e : macros.entrySet()) e.setValue(expandMacros(e.getValue()));
        // pass 2: copy + transform
        for (String lib : libs) {
            Path res = aarDir.resolve(lib).resolve("res");
            // Libraries with no resources add no -S argument to the aapt call.
            if (!Files.isDirectory(res) || isEmptyDir(res)) continue;
            Path dst = resOut.resolve(lib);
            sanitizeRes(res, dst);
            resDirs.add(dst);
        }

        // 4. manifest merge + assets
        Path merged = out.resolve("aapt/AndroidManifest.xml");
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), libs, merged, pkg);
        Path assets = out.resolve("aapt/assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // Assets are layered: libraries in sorted order first, then the app's own, with
        // REPLACE_EXISTING, so the app's file wins any path clash.
        for (String lib : libs) copyTree(aarDir.resolve(lib).resolve("assets"), assets);
        copyTree(base.resolve("src/main/assets"), assets);

        // 5. aapt
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m creates package directories under -J; --auto-add-overlay lets resources that exist
        // only in the later -S directories be added rather than rejected.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", framework.toString()));
        // The app's res is the first -S, ahead of every library directory.
        if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        // -A is passed only when at least one asset was copied.
        if (!isEmptyDir(assets)) cmd.addAll(List.of("-A", assets.toString()));
        boolean extraPackages = Boolean.parseBoolean(opt.getOrDefault("extraPackages", "false"));
        if (extraPackages) {                                 // alternative: full R copy per library package
            // Packages are deduplicated; "" (no package attribute) and the app package are
            // removed, so aapt is not asked for a duplicate R.
            Set<String> ps = new LinkedHashSet<>(libPackage.values());
            ps.remove(""); ps.remove(pkg);
            cmd.addAll(List.of("--extra-packages", String.join(":", ps)));
        }
        // An explicit extraPackage option adds a second --extra-packages flag.
        if (opt.containsKey("extraPackage")) cmd.addAll(List.of("--extra-packages", opt.get("extraPackage")));
        // --custom-package places R.java under pkg. --output-text-symbols writes R.txt into
        // out/aapt, which step 6 reads back.
        cmd.addAll(List.of("-J", gen.toString(), "--custom-package", pkg,
                "--output-text-symbols", out.resolve("aapt").toString(),
                "-F", out.resolve("aapt/resources.ap_").toString()));
        if (verbose) System.out.println(String.join(" ", cmd));
        // inheritIO shows aapt's output directly; a nonzero exit aborts before any library R class
        // is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new RuntimeException("aapt failed");

        // 6. library R classes
        Symbols app = Symbols.read(out.resolve("aapt/R.txt"));
        // done starts with the app package, so a library sharing it gets no second R, and of
        // several libraries with one package only the first is written.
        Set<String> done = new HashSet<>(Set.of(pkg));
        int missing = 0;
        // With extraPackages, aapt has already written full R classes for the library packages, so
        // this loop runs over nothing.
        for (String lib : extraPackages ? List.<String>of() : libs) {
            String lp = libPackage.get(lib);
            if (lp == null || lp.isEmpty() || !done.add(lp)) continue;
            Path rtxt = aarDir.resolve(lib).resolve("R.txt");
            Symbols ls = Files.exists(rtxt) ? Symbols.read(rtxt) : null;
            if (ls != null && ls.isEmpty()) continue;           // library without resources
            if (ls == null) { System.out.println("[AndroidResources] no R.txt in " + lib + ", skipped"); continue; }
            // Adds the count of library fields that had no app id and were written as 0.
            missing += writeLibR(lp, ls, app);
        }
        if (missing > 0) System.out.println("[AndroidResources] " + missing + " library R fields not in the app's R.txt (set to 0)");

        // 7. BuildConfig
        if (opt.containsKey("buildConfig") && Boolean.parseBoolean(opt.get("buildConfig"))) {
            // BuildConfig goes under gen, in the app package's directory next to its R.java.
            Path bc = gen.resolve(pkg.replace('.', '/')).resolve("BuildConfig.java");
            Files.createDirectories(bc.getParent());
            // Option values are spliced into the source as given, so debug and versionCode must be
            // valid Java literals and versionName must be valid string text for the generated
            // class to compile.
            Files.writeString(bc, "package " + pkg + ";\n\npublic final class BuildConfig {\n"
                    + "  public static final boolean DEBUG = " + opt.getOrDefault("debug", "true") + ";\n"
                    + "  public static final String APPLICATION_ID = \"" + pkg + "\";\n"
                    + "  public static final String BUILD_TYPE = \"debug\";\n"
                    + "  public static final int VERSION_CODE = " + opt.getOrDefault("versionCode", "1") + ";\n"
                    + "  public static final String VERSION_NAME = \"" + opt.getOrDefault("versionName", "1.0") + "\";\n}\n");
        }
        System.out.println("[AndroidResources] " + libs.size() + " AARs, " + resDirs.size() + " res dirs, "
                + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------- jetifier

    /** true when classes.jar references android/support/ types and nothing from androidx/ (as Jetifier decides). */
    static boolean usesSupportLibrary(Path aar) throws IOException {
        // ISO_8859_1 maps each char to one byte, giving the plain ASCII bytes in which these
        // package prefixes appear inside class-file constant pools.
        byte[] needle = "android/support/".getBytes(StandardCharsets.ISO_8859_1);
        byte[] androidx = "androidx/".getBytes(StandardCharsets.ISO_8859_1);
        boolean support = false;
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (!e.getName().equals("classes.jar")) continue;
                // The nested stream reads classes.jar straight out of the outer entry without
                // extracting it. Closing it also closes zin, which is why the method returns right
                // after this block.
                try (ZipInputStream jin = new ZipInputStream(zin)) {
                    for (ZipEntry c; (c = jin.getNextEntry()) != null; ) {
                        if (!c.getName().endsWith(".class")) continue;
                        byte[] b = jin.readAllBytes();
                        // Any androidx/ reference means the library is already migrated, so the
                        // scan ends at once with false.
                        if (indexOf(b, androidx) >= 0) return false;
                        if (indexOf(b, needle) >= 0) support = true;
                    }
                }
                // Only the first classes.jar entry is examined; an archive without one falls
                // through to false.
                return support;
            }
        }
        return false;
    }

    /**
     * Naive byte search that returns the first offset where n occurs in h, or -1. When n is longer
     * than h the loop body never runs; the worst-case cost is the product of the two lengths.
     */
    static int indexOf(byte[] h, byte[] n) {
        outer:
        for (int i = 0; i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Jetifier (com.android.tools.build.jetifier:jetifier-processor) via reflection; it must be on -cp. */
    static void jetify(Path in, Path outAar) throws Exception {
        // Jetifier is reached by class name, so the tool runs without it on the classpath as long
        // as no support-library AAR appears. When one does, a missing library surfaces as
        // ClassNotFoundException.
        Files.createDirectories(outAar.getParent());
        Files.deleteIfExists(outAar);
        Class<?> parser = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
        // INSTANCE is the singleton holding the parser; loadDefaultConfig returns the mapping
        // configuration bundled with the library.
        Object config = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
        Class<?> proc = Class.forName("com.android.tools.build.jetifier.processor.Processor");
        Object companion = proc.getField("Companion").get(null);
        Class<?> configClass = Class.forName("com.android.tools.build.jetifier.core.config.Config");
        // The arguments are positional, and the seven parameter types must match the library's
        // method exactly, or getMethod throws NoSuchMethodException.
        Object processor = companion.getClass().getMethod("createProcessor3", configClass, boolean.class, boolean.class,
                boolean.class, boolean.class, boolean.class, String.class)
                .invoke(companion, config, false, false, true, false, false, null);
        Class<?> fm = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
        // A FileMapping pairs the input archive with the path the processor writes its rewritten
        // copy to.
        Object mapping = fm.getConstructor(File.class, File.class).newInstance(in.toFile(), outAar.toFile());
        proc.getMethod("transform2", Set.class, boolean.class, boolean.class).invoke(processor, Set.of(mapping), true, true);
        // Checked afterwards, so a run that writes no file fails here rather than later as a
        // missing archive in unzip.
        if (!Files.exists(outAar)) throw new IllegalStateException("jetifier produced nothing for " + in);
    }

    // ---------------------------------------------------------------- resources

    static final Pattern ANDROID_ATTR = Pattern.compile("android:([A-Za-z0-9_]+)");

    /**
     * True only for android:-prefixed names whose local part is absent from fwAttrs; app: names,
     * plain names and known framework attrs all give false.
     */
    static boolean unknownAndroidAttr(String qname) {
        Matcher m = ANDROID_ATTR.matcher(qname);
        return m.matches() && !fwAttrs.contains(m.group(1));
    }

    /**
     * Mirrors res into dst directory by directory. Non-XML files, and XML files that needWork
     * rejects, are copied byte for byte. The rest are parsed, transformed and re-serialized.
     */
    static void sanitizeRes(Path res, Path dst) throws Exception {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        for (Path dir : dirs) {
            String dn = dir.getFileName().toString();
            // Only a -vNN suffix at the end of the directory name counts; e.g. with maxSdk 29,
            // values-v31 is skipped while values-v21 and layout-v29 are kept.
            Matcher vm = Pattern.compile("-v(\\d+)$").matcher(dn);
            if (vm.find() && Integer.parseInt(vm.group(1)) > maxSdk) continue;   // needs a newer framework
            Path dd = dst.resolve(dn);
            Files.createDirectories(dd);
            // The resource type is the part before the first dash, e.g. values-night-v23 gives
            // values and drawable gives drawable.
            String type = dn.contains("-") ? dn.substring(0, dn.indexOf('-')) : dn;
            List<Path> files;
            try (Stream<Path> s = Files.list(dir)) { files = s.sorted().collect(Collectors.toList()); }
            for (Path f : files) {
                Path df = dd.resolve(f.getFileName().toString());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, df, StandardCopyOption.REPLACE_EXISTING); continue; }
                String txt = Files.readString(f);
                boolean values = type.equals("values");
                // Files that need no change keep their exact bytes instead of passing through a
                // DOM round trip.
                if (!needsWork(txt, values)) { Files.copy(f, df, StandardCopyOption.REPLACE_EXISTING); continue; }
                Document doc = parse(f);
                if (values) fixValues(doc); else fixXmlFile(doc);
                write(doc, df);
            }
        }
    }

    /**
     * A text prefilter that decides whether a file is parsed and rewritten. A true result for a
     * file the DOM pass leaves unchanged only costs a rewrite.
     */
    static boolean needsWork(String txt, boolean values) {
        if (txt.contains("@macro/") || txt.contains("<macro")) return true;
        if (!values && txt.contains("\"@id/")) return true;       // aapt1: forward @id refs need @+id
        // Values files with id tags, percent dimens or public/overlayable declarations need the
        // rewrites in fixValues.
        if (values && (txt.contains("<id ") || txt.contains("%</dimen>") || txt.contains("<public") || txt.contains("<overlayable")
                || txt.contains("<staging-public-group"))) return true;
        // Matches android:word anywhere in the text, not only in attribute names. So a reference
        // like @android:color/white captures color and forces a rewrite unless that word is a
        // framework attr name.
        Matcher m = Pattern.compile("android:([A-Za-z0-9_]+)").matcher(txt);
        while (m.find()) if (!fwAttrs.contains(m.group(1))) return true;
        // A framework attr declared with a format inside a values file needs fixValues to strip
        // that format.
        return values && txt.contains("name=\"android:") && txt.contains("format=");
    }

    /**
     * Rewrites a values document in place. children returns a snapshot list, so removing or
     * replacing nodes inside the loop does not disturb the iteration.
     */
    static void fixValues(Document doc) {
        Element root = doc.getDocumentElement();
        for (Element e : children(root)) {
            switch (e.getTagName()) {
                // These declarations are dropped entirely; macro definitions were already captured
                // in pass 1.
                case "macro": case "public": case "public-group": case "staging-public-group":
                case "staging-public-group-final": case "overlayable":
                    root.removeChild(e);
                    break;
                // <id name="x"/> becomes <item type="id" name="x"/>, and any text content is
                // carried over.
                case "id": {
                    Element item = doc.createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", e.getAttribute("name"));
                    if (!e.getTextContent().isEmpty()) item.setTextContent(e.getTextContent());
                    root.replaceChild(item, e);
                    break;
                }
                case "dimen": {                      // aapt1 rejects fractions in <dimen>
                    String v = e.getTextContent().trim();
                    // E.g. <dimen name="w">50%</dimen> becomes <item type="dimen" name="w"
                    // format="fraction">50%</item>; values without % stay as dimen.
                    if (v.endsWith("%")) {
                        Element item = doc.createElement("item");
                        item.setAttribute("type", "dimen");
                        item.setAttribute("name", e.getAttribute("name"));
                        item.setAttribute("format", "fraction");
                        item.setTextContent(v);
                        root.replaceChild(item, e);
                    }
                    break;
                }
                case "declare-styleable":
                    for (Element a : children(e)) {
                        String n = a.getAttribute("name");
                        // Only android: entries are touched; the library's own attrs keep their
                        // format and enum or flag children.
                        if (!n.startsWith("android:")) continue;
                        // A framework attr unknown to the -I apk is removed from the styleable;
                        // writeLibR later restores its id from the android-all jar.
                        if (unknownAndroidAttr(n)) { e.removeChild(a); continue; }
                        // A reference to an existing framework attr must not redefine it, so the
                        // format and all child nodes (enum, flag, text) are removed.
                        a.removeAttribute("format");
                        while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                    }
                    break;
                case "style": case "item":
                    // Children that set an unknown android: attr are removed from the style or
                    // item.
                    for (Element it : children(e)) if (unknownAndroidAttr(it.getAttribute("name"))) e.removeChild(it);
                    break;
                case "attr":
                    if (unknownAndroidAttr(e.getAttribute("name"))) root.removeChild(e);
                    break;
                default:
            }
        }
        // Macro references in the remaining text and attributes are expanded after the structural
        // edits.
        replaceMacrosDeep(root);
    }

    /**
     * Files outside values only get attribute cleanup and macro expansion.
     */
    static void fixXmlFile(Document doc) {
        stripUnknownAttrs(doc.getDocumentElement());
        replaceMacrosDeep(doc.getDocumentElement());
    }

    /**
     * Walks the element tree depth-first. Names to remove are collected first and removed after
     * the loop, because removing from the live NamedNodeMap while indexing it would skip entries.
     */
    static void stripUnknownAttrs(Element e) {
        NamedNodeMap at = e.getAttributes();
        List<String> rm = new ArrayList<>();
        for (int i = 0; i < at.getLength(); i++) {
            if (unknownAndroidAttr(at.item(i).getNodeName())) rm.add(at.item(i).getNodeName());
            else if (at.item(i).getNodeValue().startsWith("@id/")) at.item(i).setNodeValue("@+id/" + at.item(i).getNodeValue().substring(4));
        }
        for (String r : rm) e.removeAttribute(r);
        for (Element c : children(e)) stripUnknownAttrs(c);
    }

    /**
     * Visits every node in the subtree, expanding macros in text, CDATA and attribute values;
     * other node types are only descended into.
     */
    static void replaceMacrosDeep(Node n) {
        if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
            String v = n.getNodeValue();
            if (v.contains("@macro/")) n.setNodeValue(expandMacros(v));
            return;
        }
        if (n instanceof Element) {
            NamedNodeMap at = n.getAttributes();
            for (int i = 0; i < at.getLength(); i++) {
                String v = at.item(i).getNodeValue();
                if (v.contains("@macro/")) at.item(i).setNodeValue(expandMacros(v));
            }
        }
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) replaceMacrosDeep(c);
    }

    static String expandMacros(String v) {
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(v);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------------------------------------------------------------- manifest

    static void mergeManifests(Path appManifest, List<String> libs, Path outFile, String pkg) throws Exception {
        // The app manifest is the base. From each library only permission elements and application
        // children are taken, and they never replace what is already present.
        Document doc = parse(appManifest);
        Element root = doc.getDocumentElement();
        Element app = first(root, "application");
        // A manifest without an application element gets an empty one, so library components have
        // a parent.
        if (app == null) { app = doc.createElement("application"); root.appendChild(app); }
        Set<String> perms = new HashSet<>();
        // Every top-level element is keyed as tag|android:name, e.g.
        // uses-permission|android.permission.INTERNET, and the keys are used for deduplication.
        for (Element e : children(root)) perms.add(e.getTagName() + "|" + e.getAttribute("android:name"));
        Map<String, Element> comps = new HashMap<>();
        // App components are keyed by their android:name exactly as written, with no package
        // expansion.
        for (Element e : children(app)) if (e.hasAttribute("android:name")) comps.put(e.getTagName() + "|" + e.getAttribute("android:name"), e);
        for (String lib : libs) {
            Path mf = aarDir.resolve(lib).resolve("AndroidManifest.xml");
            if (!Files.exists(mf)) continue;
            Element lr = parse(mf).getDocumentElement();
            String lpkg = lr.getAttribute("package");
            for (Element e : children(lr)) {
                String tag = e.getTagName();
                // The prefix test covers uses-permission and uses-permission-sdk-23. perms.add is
                // both the duplicate test and the record, so the first declaration of a permission
                // wins.
                if ((tag.startsWith("uses-permission") || tag.equals("permission")) && perms.add(tag + "|" + e.getAttribute("android:name"))) {
                    // Inserted before application, so permissions stay ahead of it in document
                    // order.
                    root.insertBefore(cleanImport(doc, e, pkg, lpkg), app);
                }
            }
            Element la = first(lr, "application");
            if (la == null) continue;
            for (Element e : children(la)) {
                String name = e.getAttribute("android:name");
                // Relative class names are qualified with the library package, e.g. .InitProvider
                // in com.lib becomes com.lib.InitProvider, because the merged manifest carries the
                // app package.
                if (name.startsWith(".")) name = lpkg + name;
                String key = e.getTagName() + "|" + name;
                Element have = comps.get(key);
                // Elements marked tools:node="remove" in a library manifest are not merged.
                if ("remove".equals(e.getAttribute("tools:node"))) continue;
                if (have == null) {
                    Element c = cleanImport(doc, e, pkg, lpkg);
                    // An element without android:name gets the key "tag|" and is appended without
                    // the attribute; a later unnamed element with the same tag merges into it
                    // instead.
                    if (!name.isEmpty()) c.setAttribute("android:name", name);
                    app.appendChild(c);
                    comps.put(key, c);
                } else {                              // e.g. androidx.startup provider: merge meta-data
                    Set<String> md = new HashSet<>();
                    for (Element m : children(have)) md.add(m.getAttribute("android:name"));
                    // Children are appended only when their android:name is new to the existing
                    // element; same-named children, and a second unnamed one, are skipped.
                    for (Element m : children(e)) if (md.add(m.getAttribute("android:name"))) have.appendChild(cleanImport(doc, m, pkg, lpkg));
                }
            }
        }
        // Placeholders are filled first, then tools: attributes and the tools namespace are
        // removed, then unknown android: attributes are dropped and @id/ values rewritten, so aapt
        // sees none of them.
        replacePlaceholders(root, pkg);
        stripTools(root);
        stripUnknownAttrs(root);
        root.removeAttribute("xmlns:tools");
        Files.createDirectories(outFile.getParent());
        write(doc, outFile);
    }

    static Element cleanImport(Document doc, Element e, String pkg, String lpkg) {
        // Deep-copies the element and its subtree into doc, which DOM requires before a node from
        // another document can be inserted.
        return (Element) doc.importNode(e, true);
    }

    /**
     * ${applicationId} in any attribute value anywhere in the tree becomes the app package, e.g.
     * ${applicationId}.provider becomes pkg.provider; text content is left alone.
     */
    static void replacePlaceholders(Element e, String pkg) {
        NamedNodeMap at = e.getAttributes();
        for (int i = 0; i < at.getLength(); i++) {
            String v = at.item(i).getNodeValue();
            if (v.contains("${applicationId}")) at.item(i).setNodeValue(v.replace("${applicationId}", pkg));
        }
        for (Element c : children(e)) replacePlaceholders(c, pkg);
    }

    /**
     * Removes every tools: attribute in the tree, collecting names before removal for the same
     * live-map reason as stripUnknownAttrs.
     */
    static void stripTools(Element e) {
        NamedNodeMap at = e.getAttributes();
        List<String> rm = new ArrayList<>();
        for (int i = 0; i < at.getLength(); i++) if (at.item(i).getNodeName().startsWith("tools:")) rm.add(at.item(i).getNodeName());
        for (String r : rm) e.removeAttribute(r);
        for (Element c : children(e)) stripTools(c);
    }

    // ---------------------------------------------------------------- R generation

    static final class Entry {
        /**
         * One R.txt line: kind (int or int[]), then resource type, name and the raw value text.
         */
        final String kind, type, name, value;
        Entry(String kind, String type, String name, String value) { this.kind = kind; this.type = type; this.name = name; this.value = value; }
    }

    /** R.txt in file order (styleable index fields follow their array). */
    static final class Symbols {
        /**
         * entries keeps file order, which writeLibR relies on to find a styleable's index fields
         * right after its array.
         */
        final List<Entry> entries = new ArrayList<>();
        final Map<String, String> values = new HashMap<>();     // "type/name" -> value

        static Symbols read(Path p) throws IOException {
            Symbols s = new Symbols();
            for (String l : Files.readAllLines(p)) {
                l = l.trim();
                if (l.isEmpty()) continue;
                // The split is limited to four parts, so an int[] value like { 0x7f010001,
                // 0x7f010002 } stays whole; e.g. "int id title 0x7f0a0012" gives kind int, type
                // id, name title, value 0x7f0a0012.
                String[] parts = l.split(" ", 4);
                s.entries.add(new Entry(parts[0], parts[1], parts[2], parts[3]));
                // A repeated type/name keeps its last value in the map, while entries keeps both
                // lines.
                s.values.put(parts[1] + "/" + parts[2], parts[3]);
            }
            return s;
        }

        boolean isEmpty() { return entries.isEmpty(); }

        String get(String type, String name) { return values.get(type + "/" + name); }
    }

    /**
     * Lazily filled cache: null means not loaded yet, and an empty map means no androidAll jar was
     * given or found.
     */
    static Map<String, Integer> frameworkAttrIds;

    /** Public framework attr ids from android-all's android.R$attr (covers attrs newer than aapt's -I). */
    static Integer frameworkAttr(String name) throws Exception {
        // Loads android.R$attr from the androidAll jar through a loader with a null parent, so
        // only that jar supplies the class, and records each public field's int id.
        if (frameworkAttrIds == null) {
            frameworkAttrIds = new HashMap<>();
            String jar = opt.get("androidAll");
            if (jar != null && Files.exists(Paths.get(jar))) {
                try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[] {Paths.get(jar).toUri().toURL()}, null)) {
                    for (java.lang.reflect.Field f : cl.loadClass("android.R$attr").getFields()) frameworkAttrIds.put(f.getName(), f.getInt(null));
                }
            }
        }
        // Returns null for a name the jar does not list; writeLibR counts that as missing.
        return frameworkAttrIds.get(name);
    }

    /** Writes pkg.R with the names of the library's R.txt and the values of the app's final R.txt. */
    static int writeLibR(String pkg, Symbols lib, Symbols app) throws Exception {
        // Builds one R.java whose field names come from the library's R.txt and whose values come
        // from the app's R.txt, so library code sees the ids that were actually packaged. Returns
        // how many names had no app id and were written as 0.
        int missing = 0;
        // The TreeMap orders the nested classes alphabetically by type, while each list keeps
        // R.txt order.
        Map<String, List<Entry>> byType = new TreeMap<>();
        for (Entry e : lib.entries) byType.computeIfAbsent(e.type, k -> new ArrayList<>()).add(e);
        StringBuilder sb = new StringBuilder();
        sb.append("/* generated from R.txt */\npackage ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, List<Entry>> t : byType.entrySet()) {
            String type = t.getKey();
            List<Entry> list = t.getValue();
            sb.append("  public static final class ").append(type).append(" {\n");
            if (!type.equals("styleable")) {
                for (Entry e : list) {
                    // Each plain field is looked up by the same type and name in the app symbols.
                    String v = app.get(type, e.name);
                    if (v == null) { missing++; v = "0"; if (verbose) System.out.println("missing " + pkg + " " + type + "/" + e.name); }
                    // The fields are not final, so code compiled against this R reads them at run
                    // time rather than inlining constants.
                    sb.append("    public static int ").append(e.name).append(" = ").append(v).append(";\n");
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Entry arr = list.get(i);
                    // Only an int[] entry starts a styleable; its index fields follow it in the
                    // list.
                    if (!arr.kind.equals("int[]")) continue;
                    List<Entry> kids = new ArrayList<>();
                    // The index fields are the consecutive int entries named array_attr, e.g.
                    // after MyView come MyView_android_text and MyView_color.
                    for (int k = i + 1; k < list.size() && list.get(k).kind.equals("int")
                            && list.get(k).name.startsWith(arr.name + "_"); k++) kids.add(list.get(k));
                    long[] keyed = new long[kids.size()];
                    for (int k = 0; k < kids.size(); k++) {
                        // The attr name is the suffix after "array_", e.g. MyView_android_text
                        // gives android_text.
                        String attr = kids.get(k).name.substring(arr.name.length() + 1);
                        Integer id;
                        // android_ attrs take their id from the android-all jar, since the app's
                        // R.txt lists no framework attrs; 8 is the length of "android_".
                        if (attr.startsWith("android_")) id = frameworkAttr(attr.substring(8));
                        else { String v = app.get("attr", attr); id = v == null ? null : Integer.decode(v); }
                        if (id == null) { missing++; id = 0; if (verbose) System.out.println("missing attr " + pkg + " " + kids.get(k).name); }
                        // Packs the id, masked as unsigned, into the high bits and the R.txt index
                        // into the low 20 bits. Sorting the longs then orders by id while carrying
                        // the old index along; e.g. id 0x7f040001 with index 2 becomes 0x7f040001
                        // << 20 | 2.
                        keyed[k] = ((long) id & 0xffffffffL) << 20 | Integer.decode(kids.get(k).value);
                    }
                    Arrays.sort(keyed);                           // attrs arrays must be sorted by id
                    StringBuilder a = new StringBuilder();
                    int[] newIdx = new int[kids.size()];
                    for (int j = 0; j < keyed.length; j++) {
                        if (j > 0) a.append(", ");
                        // Shifting right by 20 recovers the id that is written into the array.
                        a.append(String.format("0x%08x", keyed[j] >>> 20));
                        // newIdx maps each old index to its sorted position, e.g. if old index 2
                        // sorts first, newIdx[2] = 0; old indices must lie in 0..kids.size()-1.
                        newIdx[(int) (keyed[j] & 0xfffff)] = j;
                    }
                    sb.append("    public static final int[] ").append(arr.name).append(" = { ").append(a).append(" };\n");
                    for (Entry kid : kids)
                        sb.append("    public static int ").append(kid.name).append(" = ").append(newIdx[Integer.decode(kid.value)]).append(";\n");
                }
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        // Written under gen in the library's package path, next to the app's R.
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
        return missing;
    }

    // ---------------------------------------------------------------- util

    static Document parse(Path p) throws Exception {
        // Namespace-unaware parsing keeps prefixes such as android: and tools: as part of
        // attribute and tag names, which every lookup here relies on. Non-coalescing keeps CDATA
        // as separate nodes, which replaceMacrosDeep handles.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(false);
        f.setCoalescing(false);
        f.setExpandEntityReferences(false);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    static void write(Document doc, Path p) throws Exception {
        // An identity transform that sets only the encoding; parent directories are created here,
        // so callers need not create them.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        Files.createDirectories(p.getParent());
        try (OutputStream os = Files.newOutputStream(p)) { t.transform(new DOMSource(doc), new StreamResult(os)); }
    }

    /**
     * Returns a snapshot of element children only, skipping text and comments, so callers can
     * remove or replace nodes while iterating.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) l.add((Element) c);
        return l;
    }

    /**
     * Returns the first direct child with the tag, or null; deeper descendants are not searched.
     */
    static Element first(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    /**
     * Walks recursively. With valuesOnly, only files whose parent directory name starts with
     * values (values, values-night, ...) are kept, sorted for a stable order.
     */
    static List<Path> listXml(Path res, boolean valuesOnly) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(p -> p.toString().endsWith(".xml"))
                    .filter(p -> !valuesOnly || p.getParent().getFileName().toString().startsWith("values"))
                    .sorted().collect(Collectors.toList());
        }
    }

    static boolean isEmptyDir(Path d) throws IOException {
        // A missing path counts as empty, so callers treat absent and empty directories alike.
        if (!Files.isDirectory(d)) return true;
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); }
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> filter) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // A null filter takes every entry.
                if (filter != null && !filter.test(e.getName())) continue;
                Path t = dest.resolve(e.getName()).normalize();
                // Each target is normalized and must stay inside dest, so entries whose ..
                // segments lead outside are dropped.
                if (!t.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                // Copying from the ZipInputStream reads only the current entry's bytes.
                Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Merges src into dst, overwriting existing files; a missing src does nothing, so optional
     * asset directories need no check by the caller.
     */
    static void copyTree(Path src, Path dst) throws IOException {
        if (!Files.isDirectory(src)) return;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Resolving the relative path as a string lets dst lie on a different file system
                // from src.
                Path t = dst.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Reverse sorting deletes the deepest paths first, so each directory is already empty when it
     * is deleted; a missing path does nothing.
     */
    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
