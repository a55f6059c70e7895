/*
 * Maps touch coordinates on a 4-by-4 board of sixteen tiles, indexed row * 4 + column, to the tile
 * being swiped. The first touch of a swipe is resolved through the sorted row and column maps that
 * register fills from tiles. Each later touch is resolved relative to the previous tile: it takes
 * the neighbour that directions lists for the touch's octant, and accepts it only when the touch
 * is at least as near to it and the pair is in the adjacency set. The constructor creates the
 * tiles and that set before findNode can be used.
 */
package com.alnorel.wordswipe;

import android.graphics.Color;

import java.util.HashSet;
import java.util.SortedMap;
import java.util.TreeMap;

public class BoardGrid {

    /**
     * Keys are tile left edges from register, values their column index; columnAt searches them,
     * as rowAt does the row map below.
     */
    public SortedMap<Float, Integer> columnByX = new TreeMap<Float, Integer>();
    public SortedMap<Float, Integer> rowByY = new TreeMap<Float, Integer>();

    /**
     * For each tile index, every tile touching it horizontally, vertically or diagonally; corners
     * have three entries, edge tiles five and the four inner tiles eight.
     */
    int neighbors[][] = new int[][]
            {
                    {1, 4, 5},
                    {0, 2, 4, 5, 6},
                    {1, 3, 5, 6, 7},
                    {2, 6, 7},
                    {0, 1, 5, 8, 9},
                    {0, 1, 2, 4, 6, 8, 9, 10},
                    {1, 2, 3, 5, 7, 9, 10, 11},
                    {2, 3, 6, 10, 11},
                    {4, 5, 9, 12, 13},
                    {4, 5, 6, 8, 10, 12, 13, 14},
                    {5, 6, 7, 9, 11, 13, 14, 15},
                    {6, 7, 10, 14, 15},
                    {8, 9, 13},
                    {8, 9, 10, 12, 14},
                    {9, 10, 11, 13, 15},
                    {10, 11, 14}
            };

    // 0 = left, 1 = left-up, 2 = up, 3 = up-right, 4 = right, 5 = right-down, 6 = down, 7 = down-left
    int directions[][] = new int[][]
            {
                    {-1, -1, -1, -1, 1, 5, 4, -1},
                    {0, -1, -1, -1, 2, 6, 5, 4},
                    {1, -1, -1, -1, 3, 7, 6, 5},
                    {2, -1, -1, -1, -1, -1, 7, 6},
                    {-1, -1, 0, 1, 5, 9, 8, -1},
                    {4, 0, 1, 2, 6, 10, 9, 8},
                    {5, 1, 2, 3, 7, 11, 10, 9},
                    {6, 2, 3, -1, -1, -1, 11, 10},
                    {-1, -1, 4, 5, 9, 13, 12, -1},
                    {8, 4, 5, 6, 10, 14, 13, 12},
                    {9, 5, 6, 7, 11, 15, 14, 13},
                    {10, 6, 7, -1, -1, -1, 15, 14},
                    {-1, -1, 8, 9, 13, -1, -1, -1},
                    {12, 8, 9, 10, 14, -1, -1, -1},
                    {13, 9, 10, 11, 15, -1, -1, -1},
                    {14, 10, 11, -1, -1, -1, -1, -1}
            };

    Tile[] nodes;
    /**
     * Holds "from-to" strings such as "5-10" for every pair in neighbors, so findNode can check a
     * move with one lookup.
     */
    HashSet<String> adjacency;

    public BoardGrid() {
        Color.parseColor("#FFa500ff");
        Color.parseColor("#FFf79608");
        Color.parseColor("#FFff6600");
        nodes = new Tile[16];
        for (int i = 0; i < 16; i++) {
            nodes[i] = new Tile(i);
        }
        buildAdjacency();
    }

    private void buildAdjacency() {
        adjacency = new HashSet<String>();
        for (int i = 0; i < neighbors.length; i++) {
            for (int j = 0; j < neighbors[i].length; j++) {
                adjacency.add(i + "-" + neighbors[i][j]);
            }
        }
    }

    public float minX, minY;
    public int margin;

    /**
     * Returns null for any point left of minX or above minY, and for a first touch that falls
     * before the first registered row or column.
     */
    public Tile findNode(int newX, int newY, Tile lastNode) {
        if (newX < minX || newY < minY) return null;
        if (lastNode == null) {
            int row = rowAt(newY);
            int col = columnAt(newX);
            if (row < 0 || col < 0) return null;
            return nodes[(row * 4) + col];
        } else {
            // Squared distance from the touch to the last tile's reference point (x + margin, y +
            // margin); no square root is taken because the value is only compared.
            float lastX = newX - lastNode.x - margin;
            float lastY = newY - lastNode.y - margin;
            float lastDist = (lastX * lastX) + (lastY * lastY);
            // The octant selects one of the eight entries of directions for the last tile; -1
            // there means that side leads off the board.
            int dir = Angles.octant(newY - lastNode.centerY, newX - lastNode.centerX);
            int next = directions[lastNode.index][dir];
            if (next == -1) return null;
            Tile node = nodes[next];

            lastX = newX - node.x - margin;
            lastY = newY - node.y - margin;
            float dist = (lastX * lastX) + (lastY * lastY);

            // Ties go to the new tile, so a touch equally near both tiles advances the swipe.
            if (dist <= lastDist && adjacency.contains(lastNode.index + "-" + next)) {
                return nodes[next];
            } else {
                return null;
            }
        }
    }

    /**
     * headMap keeps only keys strictly below x, so the result is the column of the largest
     * registered start smaller than x. With starts 0, 100, 200 and 300, x = 150 gives the column
     * at 100, x = 100 gives the column at 0, and x = 0 gives -1.
     */
    public int columnAt(float x) {
        SortedMap<Float, Integer> head = columnByX.headMap(x);
        if (head == null || head.size() <= 0) return -1;
        if (head.lastKey() != null) {
            return columnByX.get(head.lastKey());
        } else return -1;
    }

    public int rowAt(float y) {
        SortedMap<Float, Integer> head = rowByY.headMap(y);
        if (head == null || head.size() <= 0) return -1;
        if (head.lastKey() != null) {
            return rowByY.get(head.lastKey());
        } else return -1;
    }

    public Tile[] getNodes() {
        return nodes;
    }

    /**
     * Records the tile's position as the start of its row and column; a later tile with an equal y
     * or x overwrites the earlier entry.
     */
    public void register(Tile lastHit) {
        rowByY.put(lastHit.y, lastHit.row);
        columnByX.put(lastHit.x, lastHit.column);
    }
}
