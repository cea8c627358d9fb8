/*
 * Groups command-line arguments into flags and their parameters: each argument that starts with -
 * opens a new group, and later arguments attach to the last group. For -ccz /src /out, parse gives
 * (-ccz, [/src, /out]), and onEach passes ccz with that list.
 */
package org.example

data class Command(
    val commands: List<Pair<String, MutableList<String>>>,
) {

    fun onEach(block: (String, MutableList<String>) -> Unit) {
        commands.forEach {
            // Only the first character is removed, so --x is passed on as -x.
            val command = it.first.substring(1)
            block.invoke(command, it.second)
        }
    }

    override fun toString(): String {
        val text = StringBuilder().apply {
            commands.forEach {
                append("[").append(it).append("]").append("\n")
            }
        }
        return text.toString()
    }

    companion object {
        fun parse(args: Array<out String>): Command {
            val commands = mutableListOf<Pair<String, MutableList<String>>>()
            args.forEach {
                if (it.startsWith("-")) {
                    commands.add(Pair(it, mutableListOf()))
                } else {
                    // Arguments before the first flag have no group and are dropped.
                    commands.lastOrNull()?.also { item ->
                        item.second.add(it)
                    }
                }
            }
            return Command(commands = commands)
        }
    }
}
