// Stand-in for Minecraft's GuiGraphics: draws into an ARGB BufferedImage through the pose stack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private static final Map<String, BufferedImage> TEXTURES = new HashMap<>();
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private float red = 1.0F;
    private float green = 1.0F;
    private float blue = 1.0F;
    private float alpha = 1.0F;

    /**
     * Draws into a fresh ARGB image of the given size, whereas the game's GuiGraphics is built
     * from the client and a buffer source and draws through the GPU.
     */
    public GuiGraphics(int width, int height) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public GuiGraphics(BufferedImage image) {
        this.image = image;
    }

    /**
     * Returns the image's own width, whereas the game returns the window's GUI-scaled width;
     * guiHeight likewise returns the image height.
     */
    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public BufferedImage image() {
        return image;
    }

    public static void savePng(BufferedImage image, Path file) throws IOException {
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        ImageIO.write(image, "png", file.toFile());
    }

    /** Tints everything drawn afterwards (RenderSystem.setShaderColor in the game). */
    public void setColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawQuad(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), (lx, ly) -> color);
    }

    /** Draws a width x height quad from the region (u, v, uWidth, vHeight) of a textureWidth x textureHeight texture. */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        BufferedImage tex = texture(texture);
        drawQuad(x, y, x + width, y + height, (lx, ly) -> {
            float tu = (u + (lx - x) / width * uWidth) / textureWidth;
            float tv = (v + (ly - y) / height * vHeight) / textureHeight;
            int px = Math.floorMod((int) Math.floor(tu * tex.getWidth()), tex.getWidth());
            int py = Math.floorMod((int) Math.floor(tv * tex.getHeight()), tex.getHeight());
            return tex.getRGB(px, py);
        });
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return text == null ? 0 : font.drawInBatch(this, text, x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }

    private interface Sampler {
        int argb(float localX, float localY);
    }

    /** Rasterises the local rectangle [x1,x2) x [y1,y2) through the current pose, sampling at pixel centres. */
    private void drawQuad(float x1, float y1, float x2, float y2, Sampler sampler) {
        if (x2 <= x1 || y2 <= y1) {
            return;
        }
        Matrix4f matrix = pose.last().pose();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] corner : new float[][] {{x1, y1}, {x2, y1}, {x1, y2}, {x2, y2}}) {
            Vector3f p = matrix.transformPosition(new Vector3f(corner[0], corner[1], 0.0F));
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        Matrix4f inverse = matrix.invert(new Matrix4f());
        if (!Float.isFinite(inverse.m00()) || !Float.isFinite(minX) || !Float.isFinite(maxX)) {
            return;
        }
        int startX = Math.max(0, (int) Math.floor(minX)), endX = Math.min(image.getWidth() - 1, (int) Math.ceil(maxX));
        int startY = Math.max(0, (int) Math.floor(minY)), endY = Math.min(image.getHeight() - 1, (int) Math.ceil(maxY));
        Vector3f local = new Vector3f();
        for (int py = startY; py <= endY; py++) {
            for (int px = startX; px <= endX; px++) {
                inverse.transformPosition(local.set(px + 0.5F, py + 0.5F, 0.0F));
                if (local.x >= x1 && local.x < x2 && local.y >= y1 && local.y < y2) {
                    blend(px, py, sampler.argb(local.x, local.y));
                }
            }
        }
    }

    /**
     * Blending is done here pixel by pixel in software, with straight alpha and the setColor tint,
     * whereas the game leaves blending to the GPU's blend state.
     */
    private void blend(int x, int y, int argb) {
        float sa = ((argb >>> 24) & 0xFF) / 255.0F * alpha;
        if (sa <= 0.0F) {
            return;
        }
        float sr = ((argb >> 16) & 0xFF) / 255.0F * red;
        float sg = ((argb >> 8) & 0xFF) / 255.0F * green;
        float sb = (argb & 0xFF) / 255.0F * blue;
        int dst = image.getRGB(x, y);
        float da = ((dst >>> 24) & 0xFF) / 255.0F;
        float outA = sa + da * (1.0F - sa);
        float keep = da * (1.0F - sa);
        float r = (sr * sa + ((dst >> 16) & 0xFF) / 255.0F * keep) / outA;
        float g = (sg * sa + ((dst >> 8) & 0xFF) / 255.0F * keep) / outA;
        float b = (sb * sa + (dst & 0xFF) / 255.0F * keep) / outA;
        image.setRGB(x, y, channel(outA) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b));
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255.0F)));
    }

    /** Loads assets/<namespace>/<path> from the class path once; a missing texture is the game's magenta and black checkerboard. */
    private static BufferedImage texture(ResourceLocation id) {
        // Textures come from the class path and stay cached for the whole run, whereas the game
        // gets them from its texture manager and resource packs.
        return TEXTURES.computeIfAbsent(id.getNamespace() + ":" + id.getPath(), key -> {
            String resource = "assets/" + id.getNamespace() + "/" + id.getPath();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try (InputStream in = (loader != null ? loader : GuiGraphics.class.getClassLoader()).getResourceAsStream(resource)) {
                BufferedImage read = in == null ? null : ImageIO.read(in);
                if (read != null) {
                    return read;
                }
            } catch (IOException ignored) {
            }
            System.err.println("Missing texture " + key);
            BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < 256; i++) {
                missing.setRGB(i % 16, i / 16, ((i % 16 < 8) == (i / 16 < 8)) ? 0xFFF800F8 : 0xFF000000);
            }
            return missing;
        });
    }
}
