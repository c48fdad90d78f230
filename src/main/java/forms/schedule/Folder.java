/*
 * One folder record of the labels CSV read by FrmRotulosCarpetas. Each line holds, in this order:
 * seccion, nombreSeccion, nombreSubSeccion, serie, subserie, tipo, fecha1, fecha2, and the
 * PUBLICA, PRIVADA and RESERVADA marks (X, 1, SI or TRUE mark a flag). Fields are separated by
 * commas or semicolons (the one the first line uses most) and may be quoted with "". The first
 * line is the header and is returned as data[0] like the others.
 */
package forms.schedule;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Folder {

    public String seccion, nombreSeccion, nombreSubSeccion, serie, subserie, tipo, fecha1, fecha2;
    public boolean pub, priv, reserv;

    public static Folder[] getFolders(String path, String enc) throws Exception {
        List<String> lines = Files.readAllLines(Path.of(path), Charset.forName(enc));
        List<Folder> folders = new ArrayList<>();
        char sep = 0;
        for (String line : lines) {
            if (line.isBlank()) {
                continue;
            }
            if (sep == 0) {
                sep = line.chars().filter(ch -> ch == ';').count() > line.chars().filter(ch -> ch == ',').count() ? ';' : ',';
            }
            List<String> f = split(line, sep);
            while (f.size() < 11) {
                f.add("");
            }
            Folder e = new Folder();
            e.seccion = f.get(0);
            e.nombreSeccion = f.get(1);
            e.nombreSubSeccion = f.get(2);
            e.serie = f.get(3);
            e.subserie = f.get(4);
            e.tipo = f.get(5);
            e.fecha1 = f.get(6);
            e.fecha2 = f.get(7);
            e.pub = isMarked(f.get(8));
            e.priv = isMarked(f.get(9));
            e.reserv = isMarked(f.get(10));
            folders.add(e);
        }
        return folders.toArray(new Folder[0]);
    }

    private static boolean isMarked(String value) {
        return value.equalsIgnoreCase("X") || value.equals("1") || value.equalsIgnoreCase("SI") || value.equalsIgnoreCase("TRUE");
    }

    private static List<String> split(String line, char sep) {
        List<String> fields = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == '"') {
                if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    cur.append('"');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (ch == sep && !quoted) {
                fields.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(ch);
            }
        }
        fields.add(cur.toString().trim());
        return fields;
    }
}
