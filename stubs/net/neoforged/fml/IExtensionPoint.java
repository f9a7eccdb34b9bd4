// Stand-in for FML's IExtensionPoint: marker for extensions a mod registers with its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}
