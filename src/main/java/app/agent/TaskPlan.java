/*
 * Mutable plan for one goal, holding its steps, artifacts, status, last error and timestamps,
 * which toJson writes out as a JSONObject. Steps are read as PlanEntry title and status pairs, and
 * artifacts as ArtifactRef project and file pairs. Only goal, steps, lastError, status and
 * updatedAt can be reassigned after construction.
 */
package app.agent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaskPlan {

   public String goal;

   public List steps;

   public final List artifacts;

   public String lastError;

   public String status;

   public final long createdAt;

   public long updatedAt;

   public TaskPlan(String goal, List steps, ArrayList artifacts, String lastError, String status, long createdAt, long updatedAt) {
      this.goal = goal;
      this.steps = steps;
      this.artifacts = artifacts;
      this.lastError = lastError;
      this.status = status;
      this.createdAt = createdAt;
      this.updatedAt = updatedAt;
   }

   /**
    * Builds a fresh object on each call. lastError is written only when non-null, and steps and
    * artifacts are always written as arrays, empty when their lists are empty. A null goal or
    * status leaves that key out, because JSONObject.put with a null value removes the key.
    */
   public final JSONObject toJson() throws JSONException {
      JSONObject obj = new JSONObject();
      obj.put("goal", this.goal);
      obj.put("status", this.status);
      obj.put("createdAt", this.createdAt);
      obj.put("updatedAt", this.updatedAt);
      if (this.lastError != null) {
         obj.put("lastError", this.lastError);
      }
      JSONArray steps = new JSONArray();
      // The unchecked cast means an element of another type throws ClassCastException here, after
      // the earlier keys have already been put.
      for (PlanEntry step : (List<PlanEntry>) this.steps) {
         steps.put((new JSONObject())
            .put("title", step.title)
            .put("status", step.status));
      }
      obj.put("steps", steps);
      JSONArray artifacts = new JSONArray();
      // Artifacts must be ArtifactRef instances. An empty list writes an empty array.
      for (ArtifactRef artifact : (List<ArtifactRef>) this.artifacts) {
         artifacts.put((new JSONObject())
            .put("project", artifact.project)
            .put("file", artifact.file));
      }
      obj.put("artifacts", artifacts);
      return obj;
   }
}
