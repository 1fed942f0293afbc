// Stand-in for the suite's module jalralio.sutil: image helpers.
package jalralio.sutil;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class Imagen {

    /** The image read from the stream, scaled to fit tam x tam pixels keeping its proportions, as PNG bytes. */
    public static byte[] imageToArray(InputStream is, int tam) throws IOException {
        return imageIconToArray(new ImageIcon(is.readAllBytes()), tam);
    }

    /** The image scaled to fit tam x tam pixels keeping its proportions, as PNG bytes. */
    public static byte[] imageIconToArray(ImageIcon icono, int tam) throws IOException {
        int ancho = icono.getIconWidth(), alto = icono.getIconHeight();
        if (ancho <= 0 || alto <= 0) {
            throw new IOException("Imagen no válida");
        }
        double escala = Math.min((double) tam / ancho, (double) tam / alto);
        BufferedImage bi = new BufferedImage(Math.max(1, (int) Math.round(ancho * escala)),
                Math.max(1, (int) Math.round(alto * escala)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(icono.getImage(), 0, 0, bi.getWidth(), bi.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", baos);
        return baos.toByteArray();
    }

}
