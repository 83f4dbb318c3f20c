/*
 * Export formats, each carrying its file extension without a leading dot.
 */
package app.agent;

public enum ExportFormat {
   MD("md"),
   TXT("txt"),
   JSON("json");

   public final String extension;

   private ExportFormat(String extension) {
      this.extension = extension;
   }
}
