/*
 * Reads each class body of R.java into a map from type to field name to lower-case hex id, walks
 * the res folder to collect every defined resource as a "type/name" key, then writes public.xml.
 * The output first declares each R.id that res/ does not define, then pins each collected resource
 * that R.java gives an id. The arguments are the R.java path, the res folder and the output file.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes values/public.xml, pinning every resource that res/ defines to the id that the
 * hand-written R.java gives it, and declaring every R.id so that each id keeps R.java's value.
 * Usage: java tools/PinResources.java R.java resDir outFile
 */
public class PinResources {

    public static void main(String[] args) throws IOException {
        String r = Files.readString(Paths.get(args[0]), StandardCharsets.UTF_8);
        Map<String, Map<String, String>> ids = new TreeMap<>();
        // Each match is a class name and its body up to the first closing brace.
        Matcher type = Pattern.compile("class\\s+(\\w+)\\s*\\{(.*?)\\}", Pattern.DOTALL).matcher(r);
        Pattern field = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+)");
        while (type.find()) {
            Map<String, String> m = ids.computeIfAbsent(type.group(1), k -> new TreeMap<>());
            Matcher f = field.matcher(type.group(2));
            while (f.find()) {
                // Only the digits after the prefix are lower-cased and a fresh "0x" is added, so
                // 0X7F0A0001 is stored as 0x7f0a0001.
                m.put(f.group(1), "0x" + f.group(2).substring(2).toLowerCase());
            }
        }

        // A sorted set, so the same resource found under several qualified folders counts once and
        // the output order is stable.
        Set<String> defined = new TreeSet<>();
        Path res = Paths.get(args[1]);
        Pattern value = Pattern.compile(
                "<(string|color|dimen|array|string-array|integer-array|attr|style|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
        Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Only the folder name before the first hyphen is kept, so drawable-hdpi counts as
                // drawable and values-zh as values.
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String name = p.getFileName().toString();
                if (!dir.equals("values")) {
                    // The name is cut at its first dot, so a file named icon.9.png in
                    // drawable-xhdpi gives drawable/icon.
                    defined.add(dir + "/" + name.substring(0, name.indexOf('.')));
                    continue;
                }
                Matcher v = value.matcher(Files.readString(p, StandardCharsets.UTF_8));
                while (v.find()) {
                    String t = v.group(1);
                    if (t.equals("item")) {
                        // The type attribute may sit before or after name, so both captured
                        // attribute runs are searched; <item type="id" name="x"/> gives id/x.
                        Matcher it = itemType.matcher(v.group(2) + v.group(4));
                        if (!it.find()) {
                            continue; // an item of a style or an array
                        }
                        t = it.group(1);
                    } else if (t.endsWith("-array")) {
                        // Both string-array and integer-array share the array type, as in R.java.
                        t = "array";
                    }
                    defined.add(t + "/" + v.group(3));
                }
            }
        }

        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids.getOrDefault("id", Map.of()).keySet()) {
            if (!defined.contains("id/" + id)) {
                sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
                // Adding it here lets the loop below also pin the new id to R.java's value.
                defined.add("id/" + id);
            }
        }
        for (String d : defined) {
            String[] tn = d.split("/");
            // R.java spells dots as underscores, so the style Theme.App is looked up as Theme_App
            // while the output keeps the dotted name.
            String id = ids.getOrDefault(tn[0], Map.of()).get(tn[1].replace('.', '_'));
            // Resources that R.java has no field for get no public entry.
            if (id != null) {
                sb.append("    <public type=\"").append(tn[0]).append("\" name=\"").append(tn[1])
                        .append("\" id=\"").append(id).append("\"/>\n");
            }
        }
        sb.append("</resources>\n");
        Path out = Paths.get(args[2]);
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
    }
}
