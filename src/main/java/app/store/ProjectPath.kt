package app.store

/**
 * 项目内的文件位置：[project] 为项目，[relPath] 为项目内相对路径。
 *
 * @property project 项目名。
 * @property relPath 项目内相对路径。
 */
internal data class ProjectPath(
  val project: String,
  val relPath: String,
)
